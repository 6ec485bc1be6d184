package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 82.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for deleting the briefcase.
 */
public final class RequestDeleteBriefcase extends ARequestObsadex {
  /**
   * Creates a new RequestDeleteBriefcase with the specified values.
   * @param sessionUID SessionUID
   */
  public RequestDeleteBriefcase(UUID sessionUID) {
    // Only the session UID is sent. The body does not name the briefcase to delete.
    super(sessionUID);
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseDeleteBriefcase.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/deleteBriefcase";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 82 in the header and TypeId 4 = Delete. Keep it paired with the
    // deleteBriefcase URI and ResponseDeleteBriefcase.
    return 82;
  }
}
