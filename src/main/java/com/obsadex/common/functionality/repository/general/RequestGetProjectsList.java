/*
 * Requests general/getProjectsList for one host, sending the host name beside the session UID. It
 * uses function code 20, with ResponseGetProjectsList as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetProjectsList extends ARequestObsadex
{
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * After the superclass receives the session UID, the host name arrives as sHostName and is
   * stored unchanged, with no null or empty check.
   */
  public RequestGetProjectsList(final UUID pSessionUID, final String sHostName)
  {
    super(pSessionUID);
    hostName = sHostName;
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getProjectsList";
  }

  @Override
  public int getFunctionType()
  {
    return 20;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetProjectsList.class;
  }
}
