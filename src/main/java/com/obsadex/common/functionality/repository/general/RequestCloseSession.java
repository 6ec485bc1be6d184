package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General and most basic request class, TypeId 2, SubTypeId 1999.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for disconnecting the session with the server.
 */
public final class RequestCloseSession extends ARequestObsadex {
  /**
   * Creates a new RequestCloseSession with the specified values.
   * @param sessionUID SessionUID
   */
  public RequestCloseSession(UUID sessionUID) {
    // Only the session UID is passed on. The request body has no fields of its own.
    super(sessionUID);
  }

  // OperationType is always '2' = System.
  public int getOperationType() {
    return 2;
  }

  @Override
  public Type getResponseType() {
    return ResponseCloseSession.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/closeSession";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 1999 in the header and TypeId 2 from getOperationType. It must stay paired
    // with the closeSession URI and ResponseCloseSession.
    return 1999;
  }
}
