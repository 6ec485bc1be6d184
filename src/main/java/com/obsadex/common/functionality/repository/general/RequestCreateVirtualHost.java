package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 0, SubTypeId 83.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for creating a virtual host.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestCreateVirtualHost extends ARequestObsadex {
  /**
   * The hostname.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * The description. May be null.
   */
  @Expose
  @SerializedName("Description")
  private final String description;

  /**
   * Creates a new RequestCreateVirtualHost with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname. May not be null.
   * @param description The description. May be null.
   */
  public RequestCreateVirtualHost(UUID sessionUID, String hostName, String description) {
    // The caller must supply a non-null hostName, while description may be null. Unlike
    // RequestCreateHost, no HardwareId is sent.
    super(sessionUID);
    this.hostName = hostName;
    this.description = description;
  }

  // OperationType is always '0' = Write.
  public int getOperationType() {
    return 0;
  }

  @Override
  public Type getResponseType() {
    return ResponseCreateVirtualHost.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/createVirtualHost";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 83 in the header and TypeId 0 = Write. Keep it in step with the
    // createVirtualHost URI and ResponseCreateVirtualHost.
    return 83;
  }
}
