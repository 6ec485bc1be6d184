/*
 * Requests general/getLatestVersionsList for one host, project and timeline, under function code
 * 31, with ResponseGetLatestVersionsList as the reply type. Unlike its neighbours it extends
 * ARequestGetListRange, which receives the session UID together with the minimum item id, the
 * maximum item id and the maximum item count.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestGetListRange;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetLatestVersionsList extends ARequestGetListRange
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

  public RequestGetLatestVersionsList(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName,
      final long pTimelineUTC,
      final int pMinItemId,
      final int pMaxItemId,
      final int pMaxItemsCount)
  {
    super(pSessionUID, pMinItemId, pMaxItemId, pMaxItemsCount);
    
    hostName = pHostName;
    projectName = pProjectName;
    // DateConverter turns the long timeline into a string once, here, so the serialized
    // TimelineUTC value is text rather than a number.
    timelineUTC = DateConverter.getAsString(pTimelineUTC);
  }

  public int getOperationType()
  {
    return 1;
  }
  
  @Override
  protected String getRelativeUri()
  {
    return "general/getLatestVersionsList";
  }

  @Override
  public int getFunctionType()
  {
    return 31;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetLatestVersionsList.class;
  }
}
