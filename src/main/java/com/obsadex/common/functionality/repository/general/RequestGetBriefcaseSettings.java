package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 81.
 * The server recognizes a code in the request and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for getting the user briefcase settings.
 */
public final class RequestGetBriefcaseSettings extends ARequestObsadex {
  /**
   * Creates a new RequestGetBriefcaseSettings with the specified values.
   * @param sessionUID SessionUID.
   */
  public RequestGetBriefcaseSettings(UUID sessionUID) {
    // Only the session UID is sent. The body names no briefcase.
    super(sessionUID);
  }

  // OperationType is always '1' = Read.
  public int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseGetBriefcaseSettings.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/getBriefcaseSettings";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 81 in the header and TypeId 1 = Read. Keep it paired with the
    // getBriefcaseSettings URI and ResponseGetBriefcaseSettings.
    return 81;
  }
}
