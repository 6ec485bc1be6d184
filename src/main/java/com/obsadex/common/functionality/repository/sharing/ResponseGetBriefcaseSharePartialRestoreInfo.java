/*
 * Reply describing what a partial restore from a share needs: storage properties, the user
 * container name, per-block UIDs, URLs, data sizes and description sizes, plus a total size and
 * checksum. Storage properties may arrive as a structured collection or as a plain string, and
 * getStorageProperties reconciles the two. The per-block getters return the arrays Gson built
 * rather than copies, so a caller's changes are seen by later callers.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.storage.PartialDataBlockURL;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StoragePropertiesCollection;

import java.util.UUID;

public final class ResponseGetBriefcaseSharePartialRestoreInfo extends AResponseObsadex {

    @Expose
    @SerializedName(value = "StorageProperties")
    private String storagePropertiesString;

    @Expose
    @SerializedName(value = "StoragePropertiesCollection")
    private StoragePropertiesCollection storagePropertiesCollection;
    private StorageProperties storageProperties;

    @Expose
    @SerializedName(value = "UserContainerName")
    private String userContainerName;

    /**
     * The JSON key "DataBlocksUIDs" is spelled differently from the field name; the key, not the
     * field name, must match the reply.
     */
    @Expose
    @SerializedName(value = "DataBlocksUIDs")
    private UUID[] dataBlockUIDs;

    @Expose
    @SerializedName(value = "DataBlockURLs")
    private PartialDataBlockURL[] dataBlockURLs;

    @Expose
    @SerializedName(value = "DataSizes")
    private long[] dataSizes;

    @Expose
    @SerializedName(value = "DescriptionSizes")
    private long[] descriptionSizes;

    /**
     * Stays 0 when the reply lacks the key.
     */
    @Expose
    @SerializedName(value = "Size")
    private long size;

    @Expose
    @SerializedName(value = "Checksum")
    private String checksum;

    public ResponseGetBriefcaseSharePartialRestoreInfo() {}

    /**
     * Builds the storage properties once and caches them. The collection takes precedence; the
     * plain string is parsed only when no collection came in the reply. If parsing throws
     * ObsadexException, nothing is cached, so the next call tries again.
     */
    public StorageProperties getStorageProperties() throws ObsadexException {
        if (storageProperties == null) {
            if (storagePropertiesCollection == null) {
                storageProperties = StorageProperties.parse(storagePropertiesString);
            } else {
                storageProperties = storagePropertiesCollection.getStorageProperties();
            }
        }
        return storageProperties;
    }

    public String getUserContainerName() {
        return userContainerName;
    }

    public UUID[] getDataBlockUIDs() {
        return dataBlockUIDs;
    }

    public PartialDataBlockURL[] getDataBlockURLs() {
        return dataBlockURLs;
    }

    public long[] getDataSizes() {
        return dataSizes;
    }

    public long[] getDescriptionSizes() {
        return descriptionSizes;
    }

    public long getSize() {
        return size;
    }

    public String getChecksum() {
        return checksum;
    }
}
