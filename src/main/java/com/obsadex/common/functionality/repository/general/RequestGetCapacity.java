package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 10.
 * The server recognizes a code in the request and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class that is used for getting disk capacities.
 */
public final class RequestGetCapacity extends ARequestObsadex {
  /**
   * Creates a new RequestGetCapacity with the specified values.
   * @param sessionUID SessionUID.
   */
  public RequestGetCapacity(UUID sessionUID) {
    // Only the session UID is sent. The body names no disk.
    super(sessionUID);
  }

  // OperationType is always '1' = Read.
  public int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseGetCapacity.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/getCapacity";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 10 in the header and TypeId 1 = Read. Keep it paired with the getCapacity
    // URI and ResponseGetCapacity.
    return 10;
  }
}
