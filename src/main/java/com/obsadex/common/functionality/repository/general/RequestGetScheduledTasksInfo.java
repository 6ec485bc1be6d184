/*
 * Requests general/getScheduledTasksInfo for one host, sending its name beside the session UID. It
 * uses function code 23, with ResponseGetScheduledTasksInfo as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetScheduledTasksInfo extends ARequestObsadex
{
  /**
   * Gson writes this under HostName. It is final and set only in the constructor, so an instance
   * always targets the same host.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  public RequestGetScheduledTasksInfo(final UUID pSessionUID, final String pHostName)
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
    return "general/getScheduledTasksInfo";
  }

  @Override
  public int getFunctionType()
  {
    return 23;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetScheduledTasksInfo.class;
  }
}
