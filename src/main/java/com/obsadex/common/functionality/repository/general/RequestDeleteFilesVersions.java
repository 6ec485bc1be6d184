package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 54.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for deleting all versions of a list of files.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestDeleteFilesVersions extends ARequestObsadex {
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
   * File paths list.
   */
  @Expose
  @SerializedName("Paths")
  private final Paths paths;

  /**
   * Creates a new RequestDeleteFilesVersions with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname.
   * @param projectName The projectname.
   * @param paths File paths list.
   */
  public RequestDeleteFilesVersions(UUID sessionUID, String hostName, String projectName, Paths paths) {
    // One host and one project apply to every path, so a single request covers many files only
    // within one project. The Paths object is stored as given and sent under the Paths key.
    super(sessionUID);
    this.hostName = hostName;
    this.projectName = projectName;
    this.paths = paths;
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseDeleteFilesVersions.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/deleteFilesVersions";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 54 in the header and TypeId 4 = Delete. The single-file form,
    // RequestDeleteFileVersions, uses 53 and a lone Path key.
    return 54;
  }
}
