package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 0, SubTypeId 60.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for creating a host.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestCreateHost extends ARequestObsadex {
  /**
   * The hostname.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * The hardwareid, identifying the device of the host.
   */
  @Expose
  @SerializedName("HardwareId")
  private final String hardwareId;

  /**
   * The description. May be null.
   */
  @Expose
  @SerializedName("Description")
  private final String description;

  /**
   * Creates a new RequestCreateHost with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname.
   * @param hardwareId The hardwareid. May be null.
   * @param description A description. May be null.
   */
  public RequestCreateHost(UUID sessionUID, String hostName, String hardwareId, String description) {
    // All three strings are stored without checks. Per their docs, hardwareId and description may
    // be null.
    super(sessionUID);
    this.hostName = hostName;
    this.hardwareId = hardwareId;
    this.description = description;
  }

  // OperationType is always '0' = Write.
  public int getOperationType() {
    return 0;
  }

  @Override
  public Type getResponseType() {
    return ResponseCreateHost.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/createHost";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 60 in the header and TypeId 0 = Write. The JSON keys come from
    // SerializedName, so renaming a Java field leaves HostName, HardwareId and Description
    // unchanged.
    return 60;
  }
}
