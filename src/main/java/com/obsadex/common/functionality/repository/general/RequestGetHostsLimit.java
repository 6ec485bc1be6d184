/*
 * Requests general/getHostsLimit with only the session UID and no body fields, under function code
 * 64, answered as ResponseGetHostsLimit.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetHostsLimit extends ARequestObsadex
{
  public RequestGetHostsLimit(final UUID pSessionUID)
  {
    super(pSessionUID);
  }

  public int getOperationType()
  {
    // Returns operation type 1, the same value as every other request here.
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getHostsLimit";
  }

  @Override
  public int getFunctionType()
  {
    return 64;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetHostsLimit.class;
  }
}
