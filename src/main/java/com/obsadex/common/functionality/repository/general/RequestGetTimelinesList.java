/*
 * Requests general/getTimelinesList for one host and project under function code 21, answered as
 * ResponseGetTimelinesList. The constructor passes the session UID to ARequestObsadex, then sets
 * two final fields that Gson writes as HostName and ProjectName.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetTimelinesList extends ARequestObsadex
{
  // Members

  @Expose
  @SerializedName("HostName")
  private final String hostName;

  @Expose
  @SerializedName("ProjectName")
  private final String projectName;

  /**
   * Both names are stored as given, with no null or empty check.
   */
  public RequestGetTimelinesList(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName)
  {
    super(pSessionUID);

    hostName = pHostName;
    projectName = pProjectName;
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getTimelinesList";
  }

  @Override
  public int getFunctionType()
  {
    return 21;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetTimelinesList.class;
  }
}
