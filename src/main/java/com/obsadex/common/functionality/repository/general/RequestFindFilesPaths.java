package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 300.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for getting files paths.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestFindFilesPaths extends ARequestObsadex {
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
   * The shareUID. May be null.
   */
  @Expose
  @SerializedName("ShareUID")
  private UUID shareUID;

  /**
   * Creates a new RequestFindFilesPaths with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname. May not be null.
   * @param projectName The projectname. May not be null.
   * @param pathPrefix The pathprefix. May be null.
   * @param topDirectoryOnly Whether to search the top directory only or not.
   * @param filesOnly Whether to only return files or not.
   * @param shareUID The project share UID. May be null.
   */
  public RequestFindFilesPaths(UUID sessionUID, String hostName, String projectName,
                                 String pathPrefix, boolean topDirectoryOnly, boolean filesOnly, UUID shareUID) {
    super(sessionUID);
    this.hostName = hostName;
    // The prefix below gains a trailing backslash only when one is missing. "docs" becomes
    // "docs\", while "docs\", "" and null are kept as they are. A trailing "/" is not recognised,
    // so "docs/" becomes "docs/\".
    this.projectName = projectName;
    // A non-empty prefix is terminated with a directory separator.
    this.pathPrefix = (pathPrefix == null || pathPrefix.length() == 0 || pathPrefix.endsWith("\\"))
        ? pathPrefix
        : pathPrefix + "\\";
    this.topDirectoryOnly = topDirectoryOnly;
    this.filesOnly = filesOnly;
    // shareUID may be null. It is stored as given, along with both flags.
    this.shareUID = shareUID;
  }

  // OperationType is always '1' = Read.
  public final int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseFindFilesPaths.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/findFilesPaths";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 300 in the header and TypeId 1 = Read. RequestFindLatestVersions takes the
    // same fields and the same prefix rule but uses 301.
    return 300;
  }
}
