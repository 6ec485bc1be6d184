/*
 * Requests general/getHostSettingsTimestamps for one host. Its shape matches the host-settings
 * request, apart from the URI, function code 67 and the ResponseGetHostSettingsTimestamps reply
 * type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetHostSettingsTimestamps extends ARequestObsadex
{
  @Expose
  @SerializedName("HostName")
  private final String hostName;
  
  /**
   * Hands the session UID to the superclass, then stores the host name as given, with no null
   * check.
   */
  public RequestGetHostSettingsTimestamps(final UUID pSessionUID, final String pHostName)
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
    return "general/getHostSettingsTimestamps";
  }

  @Override
  public int getFunctionType()
  {
    return 67;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetHostSettingsTimestamps.class;
  }
}
