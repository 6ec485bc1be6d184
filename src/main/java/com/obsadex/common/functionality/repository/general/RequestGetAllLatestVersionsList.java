package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestGetListRange;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * General request class, TypeId 1, SubTypeId 32.
 * The server recognizes a code in the request and is able to identify the operation; then it
 * can determine which request class was sent.
 * This is the request class for getting a list of all latest versions.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class RequestGetAllLatestVersionsList extends ARequestGetListRange {
  /**
   * The hostname.
   */
  @Expose
  @SerializedName("HostName")
  private final String hostName;

  /**
   * Creates a new RequestGetAllLatestVersionsList with the specified values.
   * @param sessionUID SessionUID.
   * @param hostName The hostname.
   * @param minItemId The minimum item id.
   * @param maxItemId The maximum item id.
   * @param maxItemsCount The maximum item count.
   */
  public RequestGetAllLatestVersionsList(UUID sessionUID, String hostName, int minItemId, int maxItemId,
                                         int maxItemsCount) {
    // The id range and count are passed to ARequestGetListRange in the order min id, max id,
    // count. All three are ints, so swapping them here would still compile. This class adds only
    // HostName.
    super(sessionUID, minItemId, maxItemId, maxItemsCount);
    this.hostName = hostName;
  }

  // OperationType is always '1' = Read.
  public int getOperationType() {
    return 1;
  }

  @Override
  public Type getResponseType() {
    return ResponseGetAllLatestVersionsList.class;
  }

  @Override
  protected String getRelativeUri() {
    return "general/getAllLatestVersionsList";
  }

  /**
   * The functionType identifies in the request the type of operation the client wants to execute.
   * The getResponseType() returns the ResponseType.class so also the server can use this number to know which
   * response to send.
   * @return functionType
   */
  @Override
  public int getFunctionType() {
    // Matches SubTypeId 32 in the header and TypeId 1 = Read. Keep it paired with the
    // getAllLatestVersionsList URI.
    return 32;
  }
}
