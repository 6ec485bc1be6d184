/*
 * Requests general/getUsedSpace with only the session UID and no body fields, under function code
 * 11, answered as ResponseGetUsedSpace.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetUsedSpace extends ARequestObsadex
{
  public RequestGetUsedSpace(final UUID pSessionUID)
  {
    // The session UID is the request's only input and goes straight to the superclass.
    super(pSessionUID);
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getUsedSpace";
  }

  @Override
  public int getFunctionType()
  {
    return 11;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetUsedSpace.class;
  }
}
