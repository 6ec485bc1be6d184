/*
 * Requests general/getRemoteManagement with only the session UID, under function code 2556,
 * answered as ResponseGetRemoteManagement.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetRemoteManagement extends ARequestObsadex
{
  public RequestGetRemoteManagement(final UUID pSessionUID)
  {
    // Only the session UID is forwarded, and there are no request fields to serialize.
    super(pSessionUID);
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getRemoteManagement";
  }

  @Override
  public int getFunctionType()
  {
    return 2556;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetRemoteManagement.class;
  }
}
