package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 0, SubTypeId 51.
 * The server recognizes a code in the session information and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for copying a version.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestCopyVersion extends ARequestObsadex {
  /**
   * File path, used to identify the file.
   */
  @Expose
  @SerializedName("Path")
  private final String path;

  /**
   * The creation date.
   */
  @Expose
  @SerializedName("CreationDateUTC")
  private final String creationDateUTC;

  /**
   * The modification date.
   */
  @Expose
  @SerializedName("ModificationDateUTC")
  private final String modificationDateUTC;

  /**
   * The attributes.
   * A 32-bit filesystem attributes bitmask.
   */
  @Expose
  @SerializedName("Attributes")
  private final int attributes;

  /**
   * Version metadata.
   * A free text string containing additional information for the file version.
   */
  @Expose
  @SerializedName("Metadata")
  private final String metadata;

  /**
   * File VersionUID.
   * The UID of the source version which is copied.
   */
  @Expose
  @SerializedName("SourceVersionUID")
  private final UUID sourceVersionUID;

  /**
   * Any Task UID.
   */
  @Expose
  @SerializedName("TaskUID")
  private final UUID taskUID;

  /**
   * Creates a new RequestCopyVersion with the specified values.
   * @param sessionUID SessionUID.
   * @param path The file path. Used to identify the file.
   * @param creationDateUTC The creation date.
   * @param modificationDateUTC The modification date.
   * @param attributes The attributes. May be zero if not provided.
   * @param metadata The metadata. May be null if not provided.
   * @param sourceVersionUID The VersionUID of the version to copy.
   * @param taskUID The task that is associated with this copy request.
   */
  public RequestCopyVersion(UUID sessionUID,
                            String path, long creationDateUTC, long modificationDateUTC, int attributes,
                            String metadata, UUID sourceVersionUID, UUID taskUID) {
    // Both dates come in as long values and are stored as strings through DateConverter. The
    // CreationDateUTC and ModificationDateUTC keys therefore carry strings fixed at construction
    // time, not numbers.
    super(sessionUID);
    this.path = path;
    this.creationDateUTC = DateConverter.getAsString(creationDateUTC);
    this.modificationDateUTC = DateConverter.getAsString(modificationDateUTC);
    // An attributes value of zero means none were provided, and a null metadata means the same.
    // Both are stored exactly as given.
    this.attributes = attributes;
    this.metadata = metadata;
    // sourceVersionUID and taskUID are stored without checks.
    this.sourceVersionUID = sourceVersionUID;
    this.taskUID = taskUID;
  }

  // OperationType is always '0' = Write.
  public int getOperationType() {
    return 0;
  }

  @Override
  public Type getResponseType() {
    return ResponseCopyVersion.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/copyVersion";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 51 in the header and TypeId 0 = Write from getOperationType. Change it
    // only together with the copyVersion URI and ResponseCopyVersion.
    return 51;
  }
}
