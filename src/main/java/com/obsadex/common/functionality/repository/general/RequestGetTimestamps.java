/*
 * Requests general/getTimestamps with only the session UID and no body fields, under function code
 * 16, answered as ResponseGetTimestamps.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetTimestamps extends ARequestObsadex
{
  public RequestGetTimestamps(final UUID pSessionUID)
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
    return "general/getTimestamps";
  }

  @Override
  public int getFunctionType()
  {
    return 16;
  }

  /**
   * The reply class is returned as a Type, which java.lang.Class implements.
   */
  @Override
  public Type getResponseType()
  {
    return ResponseGetTimestamps.class;
  }
}
