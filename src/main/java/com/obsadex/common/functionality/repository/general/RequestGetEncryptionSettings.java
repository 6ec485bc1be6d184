/*
 * Builds a request for general/getEncryptionSettings that carries nothing but the session UID. The
 * session UID goes to the superclass, and the overrides supply the URI, function code 70 and
 * ResponseGetEncryptionSettings as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetEncryptionSettings extends ARequestObsadex
{
  public RequestGetEncryptionSettings(UUID pSessionUID)
  {
    super(pSessionUID);
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  public int getFunctionType()
  {
    return 70;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getEncryptionSettings";
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetEncryptionSettings.class;
  }
}
