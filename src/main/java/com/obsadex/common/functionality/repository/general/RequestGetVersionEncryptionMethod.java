/*
 * Requests general/getVersionEncryptionMethod for one version, named by UUID, under function code
 * 37, with ResponseGetVersionEncryptionMethod as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetVersionEncryptionMethod extends ARequestObsadex
{
  // Members

  @Expose
  @SerializedName("VersionUID")
  private final UUID versionUID;

  /**
   * After the superclass takes the session UID, the version UUID is stored as given. Both
   * arguments are UUIDs, so swapping them still compiles and sends the wrong ids.
   */
  public RequestGetVersionEncryptionMethod(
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
    return "general/getVersionEncryptionMethod";
  }

  @Override
  public int getFunctionType()
  {
    return 37;
  }

  @Override
  public Type getResponseType()
  {
    return ResponseGetVersionEncryptionMethod.class;
  }
}
