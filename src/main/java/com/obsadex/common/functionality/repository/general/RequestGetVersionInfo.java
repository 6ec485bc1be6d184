/*
 * Requests general/getVersionInfo for one version UUID under function code 35, answered as
 * ResponseGetVersionInfo. Its shape matches the version-encryption-method request, apart from the
 * URI, code and reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * The only field, versionUID, is written by Gson under VersionUID.
 */
public final class RequestGetVersionInfo extends ARequestObsadex
{
  // Members

  @Expose
  @SerializedName("VersionUID")
  private final UUID versionUID;

  public RequestGetVersionInfo(
      final UUID pSessionUID,
      final UUID pVersionUID)
  {
    super(pSessionUID);

    versionUID = pVersionUID;
  }

  public int getOperationType()
  {
    return 1;
  }

  @Override
  protected String getRelativeUri()
  {
    return "general/getVersionInfo";
  }

  @Override
  public int getFunctionType()
  {
    return 35;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetVersionInfo.class;
  }
}
