/*
 * Requests general/getHostsList with no body fields beyond the session UID passed to the
 * superclass, under function code 63, answered as ResponseGetHostsList.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetHostsList extends ARequestObsadex
{
  /**
   * Takes only the session UID, and the request holds no other state.
   */
  public RequestGetHostsList(final UUID pSessionUID)
  {
    super(pSessionUID);
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getHostsList";
  }

  @Override
  public int getFunctionType()
  {
    return 63;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetHostsList.class;
  }
}
