package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 2, SubTypeId 80.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for creating a briefcase.
 */
public final class RequestCreateBriefcase extends ARequestObsadex {
  /**
   * Creates a new RequestCreateBriefcase with the specified values.
   * @param sessionUID SessionUID
   * @param encryptionMethod The briefcase encryption method.
   */
  public RequestCreateBriefcase(UUID sessionUID, int encryptionMethod) {
    // The encryption method is stored as the raw int given. No range check is made before it is
    // sent under BriefcaseEncryptionMethod.
    super(sessionUID);
    this.encryptionMethod = encryptionMethod;
  }

  /**
   * The briefcase encryption method.
   */
  @Expose
  @SerializedName("BriefcaseEncryptionMethod")
  private final int encryptionMethod;

  // OperationType is always '2' = System.
  public int getOperationType() {
    return 2;
  }

  @Override
  public Type getResponseType() {
    return ResponseCreateBriefcase.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/createBriefcase";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 80 in the header, with TypeId 2 = System from getOperationType. Keep it
    // paired with the createBriefcase URI and ResponseCreateBriefcase.
    return 80;
  }
}
