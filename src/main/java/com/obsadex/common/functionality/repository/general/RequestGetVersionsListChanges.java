/*
 * Requests general/getVersionsListChanges for one host and a versions timestamp, under function
 * code 33, with ResponseGetVersionsListChanges as the reply type. The constructor gives the
 * session UID to ARequestObsadex and keeps the host name. It stores the timestamp as the string
 * DateConverter makes from the long.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetVersionsListChanges extends ARequestObsadex
{
  @Expose
  @SerializedName("HostName")
  private final String hostName;
  
  /**
   * Gson writes this under VersionsTimestampUTC. It holds text, but callers pass a long, never a
   * preformatted string.
   */
  @Expose
  @SerializedName("VersionsTimestampUTC")
  private final String versionsTimestampUTC;
  
  public RequestGetVersionsListChanges(
      final UUID pSessionUID,
      final String pHostName,
      final long pVersionsTimestampUTC)
  {
    super(pSessionUID);
    
    hostName = pHostName;
    versionsTimestampUTC = DateConverter.getAsString(pVersionsTimestampUTC);
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getVersionsListChanges";
  }

  @Override
  public int getFunctionType()
  {
    return 33;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetVersionsListChanges.class;
  }
}
