/*
 * Sends a path, host name, project name and integer encryption method to
 * general/getFileComparisonInfo under function code 36, with ResponseGetFileComparsionInfo as the
 * reply type. The constructor hands the session UID to ARequestObsadex first, then fills four
 * final fields that Gson writes under their @SerializedName keys.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetFileComparsionInfo extends ARequestObsadex
{
  // Members

  @Expose
  @SerializedName("Path")
  private final String path;

  @Expose
  @SerializedName("HostName")
  private final String hostName;

  @Expose
  @SerializedName("ProjectName")
  private final String projectName;

  /**
   * The encryption method is kept as a raw int, and the constructor stores whatever value it is
   * given without any range check.
   */
  @Expose
  @SerializedName("EncryptionMethod")
  private final int encryptionMethod;

  public RequestGetFileComparsionInfo(
      final UUID pSessionUID,
      final String pPath,
      final String pHostName,
      final String pProjectName,
      final int pEncryptionMethod)
  {
    super(pSessionUID);

    path = pPath;
    hostName = pHostName;
    projectName = pProjectName;
    encryptionMethod = pEncryptionMethod;
  }

  public int getOperationType()
  {
    return 1;
  }
  
  @Override
  protected String getRelativeUri()
  {
    return "general/getFileComparisonInfo";
  }

  @Override
  public int getFunctionType()
  {
    return 36;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetFileComparsionInfo.class;
  }
}
