package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 62.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for deleting a host.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestDeleteHost extends ARequestObsadex {
  /**
   * The hostname.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * Creates a new RequestDeleteHost with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname. May not be null.
   */
  public RequestDeleteHost(UUID sessionUID, String hostName) {
    // Per the doc, hostName must not be null. It is the only field, so the host is identified by
    // name alone.
    super(sessionUID);
    this.hostName = hostName;
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseDeleteHost.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/deleteHost";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 62 in the header and TypeId 4 = Delete. Keep it paired with the deleteHost
    // URI and ResponseDeleteHost.
    return 62;
  }
}
