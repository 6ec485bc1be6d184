package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 14.
 * The server recognizes a code in the request and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for getting account statistics.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestGetAccountStatistics extends ARequestObsadex {
  /**
   * The hostname. May be null.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * Creates a new RequestGetAccountStatistics with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname. May be null.
   */
  public RequestGetAccountStatistics(UUID sessionUID, String hostName) {
    super(sessionUID);
    // hostName may be null. It is stored as given, with no check.
    this.hostName = hostName;
  }

  // OperationType is always '1' = Read.
  public int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseGetAccountStatistics.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/getAccountStatistics";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 14 in the header and TypeId 1 = Read. Keep it paired with the
    // getAccountStatistics URI and ResponseGetAccountStatistics.
    return 14;
  }
}
