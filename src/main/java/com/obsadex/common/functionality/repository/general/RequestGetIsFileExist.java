/*
 * Sends a host name, project name and path to general/getIsFileExist under function code 39, with
 * ResponseGetIsFileExist as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetIsFileExist extends ARequestObsadex
{
  // Members

  @Expose
  @SerializedName("HostName")
  private final String hostName;

  @Expose
  @SerializedName("ProjectName")
  private final String projectName;

  @Expose
  @SerializedName("Path")
  private final String path;

  public RequestGetIsFileExist(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName,
      final String pPath)
  {
    // The superclass is built first with the session UID. The three final fields are then assigned
    // in a different order from their declarations, which has no effect, since each is set once
    // and none depends on another.
    super(pSessionUID);

    path = pPath;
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
    return "general/getIsFileExist";
  }

  @Override
  public int getFunctionType()
  {
    return 39;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetIsFileExist.class;
  }
}
