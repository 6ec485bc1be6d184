package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 0, SubTypeId 50.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for duplicating the latest version of a file.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestDuplicateLatestVersion extends ARequestObsadex {
  /**
   * The file path, used to identify the new file.
   */
  @Expose
  @SerializedName("Path")
  private final String path;

  /**
   * The file creationdate.
   */
  @Expose
  @SerializedName("CreationDateUTC")
  private final String creationDateUTC;

  /**
   * The file modificationdate.
   */
  @Expose
  @SerializedName("ModificationDateUTC")
  private final String modificationDateUTC;

  /**
   * The file attributes bitmask.
   */
  @Expose
  @SerializedName("Attributes")
  private final int attributes;

  /**
   * The file version metadata.
   */
  @Expose
  @SerializedName("Metadata")
  private final String metadata;

  /**
   * The file task uid.
   */
  @Expose
  @SerializedName("TaskUID")
  private final UUID taskUID;

  /**
   * Creates a new RequestDuplicateLatestVersion with the specified values.
   * @param sessionUID SessionUID.
   * @param path The file path. May not be null.
   * @param creationDateUTC The file creationdate.
   * @param modificationDateUTC The file modificationdate.
   * @param attributes The file attributes. May be 0 if not provided.
   * @param metadata The file metadata. May be null if not provided.
   * @param taskUID The task that is associated with this duplicate request.
   */
  public RequestDuplicateLatestVersion(UUID sessionUID,
                                       String path, long creationDateUTC, long modificationDateUTC,
                                       int attributes, String metadata,
                                       UUID taskUID) {
    // Unlike RequestCopyVersion, no source version UID is sent. The latest version of the file is
    // the source, and path names the new file.
    super(sessionUID);
    this.path = path;
    // The long dates become strings through DateConverter here, so both date keys go out as
    // strings fixed at construction time.
    this.creationDateUTC = DateConverter.getAsString(creationDateUTC);
    this.modificationDateUTC = DateConverter.getAsString(modificationDateUTC);
    // attributes may be 0 and metadata may be null when not provided. Both are stored as given.
    this.attributes = attributes;
    this.metadata = metadata;
    this.taskUID = taskUID;
  }

  // OperationType is always '0' = Write.
  public int getOperationType() {
    return 0;
  }

  @Override
  public Type getResponseType() {
    return ResponseDuplicateLatestVersion.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/duplicateLatestVersion";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 50 in the header and TypeId 0 = Write. Keep it in step with the
    // duplicateLatestVersion URI and ResponseDuplicateLatestVersion.
    return 50;
  }
}
