/*
 * Requests general/getVersionsList for one host, project and timeline under function code 30,
 * answered as ResponseGetVersionsList. The constructor passes the session UID to the superclass
 * and stores the two names as given. It converts the timeline through DateConverter, so Gson
 * writes TimelineUTC as a string.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetVersionsList extends ARequestObsadex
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

  /**
   * Unlike the latest-versions-list request, this takes no minimum or maximum item id and no item
   * count.
   */
  public RequestGetVersionsList(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName,
      final long pTimelineUTC)
  {
    super(pSessionUID);
    
    hostName = pHostName;
    projectName = pProjectName;
    timelineUTC = DateConverter.getAsString(pTimelineUTC);
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getVersionsList";
  }

  @Override
  public int getFunctionType()
  {
    return 30;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetVersionsList.class;
  }
}
