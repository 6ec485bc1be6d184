/*
 * Requests general/getVersionsCount for one host, project and timeline under function code 41,
 * answered as ResponseGetVersionsCount. It carries the same three fields as the
 * latest-versions-list request. It extends ARequestObsadex instead, so it takes no item range.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetVersionsCount extends ARequestObsadex
{
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  @Expose
  @SerializedName("ProjectName")
  private final String projectName;

  @Expose
  @SerializedName("TimelineUTC")
  private final String timelineUTC;

  public RequestGetVersionsCount(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName,
      final long pTimelineUTC)
  {
    super(pSessionUID);
    
    hostName = pHostName;
    projectName = pProjectName;
    // DateConverter turns the long timeline into text during construction, and the raw long is not
    // kept.
    timelineUTC = DateConverter.getAsString(pTimelineUTC);
  }

  public int getOperationType()
  {
    return 1;
  }
  
  @Override
  protected String getRelativeUri()
  {
    return "general/getVersionsCount";
  }

  @Override
  public int getFunctionType()
  {
    return 41;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetVersionsCount.class;
  }
}
