package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 38.
 * The server recognizes a code in the request and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for finding a file version.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestFindVersion extends ARequestObsadex {
  /**
   * File VersionUID. The VersionUID identifies a stored version of a file.
   */
  @Expose
  @SerializedName("VersionUID")
  private final UUID versionUID;

  /**
   * Creates a new RequestFindVersion with the specified values.
   * @param sessionUID SessionUID.
   * @param versionUID File VersionUID. The VersionUID identifies a stored version of a file.
   */
  public RequestFindVersion(UUID sessionUID, UUID versionUID) {
    super(sessionUID);
    // The UID alone identifies one stored version. No host, project or path is sent.
    this.versionUID = versionUID;
  }

  // OperationType is always '1' = Read.
  public int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseFindVersion.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/findVersion";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 38 in the header and TypeId 1 = Read. RequestDeleteVersion sends the same
    // VersionUID key with function type 52, so this number and the URI decide between read and
    // delete.
    return 38;
  }
}
