/*
 * Holds a reply describing one shared data block: its container name, block id and URL, two sizes
 * and a checksum. Storage settings can arrive as a raw string or as a structured collection.
 * getStorageProperties turns whichever one is present into a StorageProperties once and then keeps
 * it.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.storage.RegularDataBlockURL;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StoragePropertiesCollection;

import java.util.UUID;

public final class ResponseGetBriefcaseShareRegularRestoreInfo extends AResponseObsadex {
	@Expose @SerializedName("StorageProperties") private String storagePropertiesString;
 	@Expose @SerializedName("StoragePropertiesCollection") private StoragePropertiesCollection storagePropertiesCollection;
 	/**
 	 * Not marked for Gson; getStorageProperties fills it on the first call and reuses it
 	 * afterwards.
 	 */
 	private StorageProperties storageProperties;
 	@Expose @SerializedName("UserContainerName") private String userContainerName;
 	@Expose @SerializedName("DataBlockUID") private UUID dataBlockUID;
 	@Expose @SerializedName("DataBlockURL") private RegularDataBlockURL dataBlockURL;
 	@Expose @SerializedName("DataSize") private long dataSize;
 	@Expose @SerializedName("Size") private long size;
 	@Expose @SerializedName("Checksum") private String checksum;
 	
 	public StorageProperties getStorageProperties() throws ObsadexException {
		if (storageProperties == null) {
 			// The collection wins when the reply carries both keys, so the string is parsed only
 			// when the collection is absent. A parse failure surfaces as ObsadexException and
 			// caches nothing.
 			if (storagePropertiesCollection == null)
				storageProperties = StorageProperties.parse(this.storagePropertiesString);
			else
				storageProperties = storagePropertiesCollection.getStorageProperties();
 		}
 		return storageProperties;
 	}

 	public String getUserContainerName() {
 		return userContainerName;
 	}
 	
 	public UUID getDataBlockUID() {
 		return dataBlockUID;
 	}

 	public RegularDataBlockURL getDataBlockURL() {
 		return dataBlockURL;
 	}

 	public long getDataSize() {
 		return dataSize;
 	}
 	
	public long getSize() {
 		return size;
 	}
 	
 	public String getChecksum() {
 		return checksum;
 	}
 	
}
