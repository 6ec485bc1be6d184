/*
 * Requests general/getHostSettings for a single host, sending only the host name beside the
 * session UID. It uses function code 66, with ResponseGetHostSettings as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetHostSettings extends ARequestObsadex
{
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  public RequestGetHostSettings(
      final UUID pSessionUID,
      final String pHostName)
  {
    super(pSessionUID);
    hostName = pHostName;
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getHostSettings";
  }

  @Override
  public int getFunctionType()
  {
    return 66;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetHostSettings.class;
  }
}
