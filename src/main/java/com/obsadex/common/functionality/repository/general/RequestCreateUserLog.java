package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 0, SubTypeId 24.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for creating a user log.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestCreateUserLog extends ARequestObsadex {
  /**
   * The actionId.
   */
  @Expose
  @SerializedName("ActionId")
  private final int actionId;

  /**
   * The loglevel.
   */
  @Expose
  @SerializedName("LogLevel")
  private final int logLevel;

  /**
   * The description.
   */
  @Expose
  @SerializedName("Description")
  private final String description;

  /**
   * Creates a new RequestCreateUserLog with the specified values.
   * @param sessionUID SessionUID.
   * @param actionId The actionId.
   * @param logLevel The loglevel.
   * @param description The description.
   */
  public RequestCreateUserLog(UUID sessionUID, int actionId, int logLevel, String description) {
    // actionId and logLevel are stored as raw ints with no range check. Any value reaches the
    // ActionId and LogLevel keys as given.
    super(sessionUID);
    this.actionId = actionId;
    this.logLevel = logLevel;
    this.description = description;
  }

  // OperationType is always '0' = Write.
  public int getOperationType() {
    return 0;
  }

  @Override
  public Type getResponseType() {
    return ResponseCreateUserLog.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/createUserLog";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 24 in the header and TypeId 0 = Write. Change it only together with the
    // createUserLog URI and ResponseCreateUserLog.
    return 24;
  }
}
