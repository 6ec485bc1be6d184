package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 52.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for deleting a specific version of a file.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestDeleteVersion extends ARequestObsadex {
  /**
   * File VersionUID.
   * The VersionUID identifies a stored version of a file.
   */
  @Expose
  @SerializedName("VersionUID")
  private final UUID versionUID;

  /**
   * Creates a new RequestDeleteVersion with the specified values.
   * @param sessionUID SessionUID.
   * @param versionUID File VersionUID. The VersionUID identifies a stored version of a file.
   */
  public RequestDeleteVersion(UUID sessionUID,
                              UUID versionUID) {
    // Only the VersionUID is sent. No host, project or path is needed, because the UID alone
    // identifies one stored version.
    super(sessionUID);
    this.versionUID = versionUID;
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseDeleteVersion.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/deleteVersion";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 52 in the header and TypeId 4 = Delete. RequestFindVersion sends the same
    // VersionUID key with function type 38.
    return 52;
  }
}
