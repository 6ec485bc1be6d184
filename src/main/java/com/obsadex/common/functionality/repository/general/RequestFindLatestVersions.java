package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 301.
 * The server recognizes a code in the request and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for finding the latest versions of files.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestFindLatestVersions extends ARequestObsadex {
  /**
   * The hostname.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * The projectname.
   */
  @Expose
  @SerializedName("ProjectName")
  private final String projectName;

  /**
   * The pathprefix. May be null.
   * A non-empty prefix always ends with a backslash.
   */
  @Expose
  @SerializedName("PathPrefix")
  private final String pathPrefix;

  /**
   * Whether to search the top directory only or not.
   */
  @Expose
  @SerializedName("TopDirectoryOnly")
  private final boolean topDirectoryOnly;

  /**
   * Whether to only return files or not.
   */
  @Expose
  @SerializedName("FilesOnly")
  private final boolean filesOnly;

  /**
   * The shareUID.
   */
  @Expose
  @SerializedName("ShareUID")
  private final UUID shareUID;

  /**
   * Creates a new RequestFindLatestVersions with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname. May not be null.
   * @param projectName The projectname. May not be null.
   * @param pathPrefix The pathprefix. May be null.
   * @param topDirectoryOnly Whether to search the top directory only or not.
   * @param filesOnly Whether to only return files or not.
   * @param shareUID The project ShareUID. May be null.
   */
  public RequestFindLatestVersions(UUID sessionUID, String hostName, String projectName,
                                   String pathPrefix, boolean topDirectoryOnly, boolean filesOnly, UUID shareUID) {
    super(sessionUID);
    this.hostName = hostName;
    // This follows the same prefix rule as RequestFindFilesPaths: "docs" becomes "docs\", and
    // "docs\", "" and null are unchanged. Only a backslash is checked, so "docs/" becomes
    // "docs/\". Keep both classes in step if the rule changes.
    this.projectName = projectName;
    // A non-empty prefix is terminated with a directory separator.
    this.pathPrefix = (pathPrefix == null || pathPrefix.length() == 0 || pathPrefix.endsWith("\\"))
        ? pathPrefix
        : pathPrefix + "\\";
    this.topDirectoryOnly = topDirectoryOnly;
    this.filesOnly = filesOnly;
    // shareUID may be null and is stored as given.
    this.shareUID = shareUID;
  }

  // OperationType is always '1' = Read.
  public int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseFindLatestVersions.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/findLatestVersions";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 301 in the header and TypeId 1 = Read. The body has the same keys as
    // findFilesPaths, so only this number, the URI and the response class separate the two.
    return 301;
  }
}
