package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 4, SubTypeId 100.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for cleaning up (deleting old files) the repository.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestCleanupRepository extends ARequestObsadex {
  /**
   * Whether to log the operation or not.
   */
  @Expose
  @SerializedName("ShouldLog")
  private final boolean shouldLog;

  /**
   * Creates a new RequestCleanupRepository with the specified values.
   * @param sessionUID SessionUID the UID of the session.
   * @param shouldLog The shouldLog flag. If true the operation will be logged.
   */
  public RequestCleanupRepository(UUID sessionUID, boolean shouldLog) {
    // The session UID goes to the base class. This class adds only the ShouldLog flag, and its
    // JSON key comes from SerializedName, so renaming the Java field does not change the wire
    // name.
    super(sessionUID);
    this.shouldLog = shouldLog;
  }

  // OperationType is always '4' = Delete.
  public int getOperationType() {
    return 4;
  }

  @Override
  public Type getResponseType() {
    return ResponseCleanupRepository.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/cleanupRepository";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 100 in the class header, as the operation type 4 matches TypeId 4. Change
    // the header, this value and the cleanupRepository URI together.
    return 100;
  }
}
