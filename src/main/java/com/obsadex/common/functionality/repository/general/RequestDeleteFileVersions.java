package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 53.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for deleting all versions of a file.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestDeleteFileVersions extends ARequestObsadex {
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
   * File path, used to identify the file.
   */
  @Expose
  @SerializedName("Path")
  private final String path;

  /**
   * Creates a new RequestDeleteFileVersions with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname.
   * @param projectName The projectname.
   * @param path File path, used to identify the file.
   */
  public RequestDeleteFileVersions(UUID sessionUID, String hostName, String projectName, String path) {
    // The file is identified by host name, project name and path together. All versions of that
    // one file are removed, unlike RequestDeleteVersion, which takes a single VersionUID.
    super(sessionUID);
    this.hostName = hostName;
    this.projectName = projectName;
    this.path = path;
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseDeleteFileVersions.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/deleteFileVersions";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 53 in the header and TypeId 4 = Delete. For several files at once,
    // RequestDeleteFilesVersions uses 54.
    return 53;
  }
}
