/*
 * Requests general/getFileLatestVersion for one file, named by host name, project name and path
 * plus a share UID. It uses function code 40 and ResponseGetFileLatestVersion as the reply type.
 * The session UID goes to the superclass constructor before the four final fields are set.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetFileLatestVersion extends ARequestObsadex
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
   * Gson writes this UUID under the key ShareUID, and it is stored exactly as passed, with no null
   * check.
   */
  @Expose
  @SerializedName("ShareUID")
  private final UUID shareUID;

  public RequestGetFileLatestVersion(
      final UUID pSessionUID,
      final String pHostName,
      final String pProjectName,
      final String pPath,
      final UUID pShareUID)
  {
    super(pSessionUID);
    
    hostName = pHostName;
    projectName = pProjectName;
    path = pPath;
    shareUID = pShareUID;
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getFileLatestVersion";
  }

  @Override
  public int getFunctionType()
  {
    return 40;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetFileLatestVersion.class;
  }
}
