/*
 * Asks general/getFileVersionsList about one file, named by host, project and path, using function
 * code 34 and ResponseGetFileVersionsList for the reply.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetFileVersionsList extends ARequestObsadex
{
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  @Expose
  @SerializedName("ProjectName")
  private final String projectName;

  @Expose
  @SerializedName("Path")
  private final String path;

  /**
   * Passes the session UID to ARequestObsadex, then stores the three strings as given, with no
   * null or emptiness check on any of them.
   */
  public RequestGetFileVersionsList(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName,
      final String pPath)
  {
    super(pSessionUID);
    hostName = pHostName;
    projectName = pProjectName;
    path = pPath;
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getFileVersionsList";
  }

  @Override
  public int getFunctionType()
  {
    return 34;
  }

  /**
   * The class literal is returned directly, since java.lang.Class implements Type.
   */
  @Override
  public Type getResponseType()
  {
    return ResponseGetFileVersionsList.class;
  }
}
