/*
 * Requests general/getVersionsLimit with only the session UID and no body fields, under function
 * code 72, answered as ResponseGetVersionsLimit.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetVersionsLimit extends ARequestObsadex
{
  /**
   * Only the session UID is forwarded, so there is nothing else to check or store.
   */
  public RequestGetVersionsLimit(final UUID pSessionUID)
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
    return "general/getVersionsLimit";
  }

  @Override
  public int getFunctionType()
  {
    return 72;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetVersionsLimit.class;
  }
}
