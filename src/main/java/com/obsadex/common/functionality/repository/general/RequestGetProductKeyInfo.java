/*
 * Requests general/getProductKeyInfo with only the session UID and no body fields, under function
 * code 12, answered as ResponseGetProductKeyInfo.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetProductKeyInfo extends ARequestObsadex
{
  public RequestGetProductKeyInfo(final UUID pSessionUID)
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
    return "general/getProductKeyInfo";
  }

  @Override
  public int getFunctionType()
  {
    return 12;
  }

  /**
   * The reply class is returned directly, since java.lang.Class implements Type.
   */
  @Override
  public Type getResponseType()
  {
    return ResponseGetProductKeyInfo.class;
  }
}
