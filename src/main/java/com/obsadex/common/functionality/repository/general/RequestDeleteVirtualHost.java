package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 85.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for deleting a virtual host.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestDeleteVirtualHost extends ARequestObsadex {
  /**
   * The hostname.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * Creates a new RequestDeleteVirtualHost with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname. May not be null.
   */
  public RequestDeleteVirtualHost(UUID sessionUID, String hostName) {
    // Per the doc, hostName must not be null. The JSON key is HostName, the same key
    // RequestDeleteHost uses.
    super(sessionUID);
    this.hostName = hostName;
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseDeleteVirtualHost.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/deleteVirtualHost";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 85 in the header and TypeId 4 = Delete. Only the URI, the response class
    // and this number tell it apart from RequestDeleteHost.
    return 85;
  }
}
