/*
 * Requests general/getLicenseType with only the session UID and no body fields, under function
 * code 13, answered as ResponseGetLicenseType.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetLicenseType extends ARequestObsadex
{
  /**
   * The session UID is the request's only input and goes straight to the superclass.
   */
  public RequestGetLicenseType(final UUID pSessionUID)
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
    return "general/getLicenseType";
  }

  @Override
  public int getFunctionType()
  {
    return 13;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetLicenseType.class;
  }
}
