/*
 * Requests general/getIsSuperUser with only the session UID, under function code 110, answered as
 * ResponseGetIsSuperUser.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetIsSuperUser extends ARequestObsadex
{
  public RequestGetIsSuperUser(final UUID pSessionUID)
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
    return "general/getIsSuperUser";
  }

  @Override
  public int getFunctionType()
  {
    return 110;
  }

  /**
   * ResponseGetIsSuperUser.class is returned as a Type, which java.lang.Class implements.
   */
  @Override
  public Type getResponseType()
  {
    return ResponseGetIsSuperUser.class;
  }
}
