package com.obsadex.client.net.repository;

import com.obsadex.common.storage.StorageProperties;

import java.util.UUID;

/**
 * Information for restoring a version stored using the regular upload method.
 */
public final class RegularRestoreInfo implements IRestoreInfo {

	private final StorageProperties storageProperties;
	private final String userContainerName;
	private final UUID dataBlockUID;
	private final long dataSize;
	
	private final long size;
	private final String checksum;
	
	/**
	 * Initializes a new instance of {@link RegularRestoreInfo}.
	 * @param storageProperties Properties of the storage.
	 * @param userContainerName Name of the user container.
	 * @param dataBlockUID Unique block identifier.
	 * @param dataSize Size of the data part attached to the block.
	 * @param size Size of the version.
	 * @param checksum Checksum of the version.
	 */
	public RegularRestoreInfo(StorageProperties storageProperties, String userContainerName, 
							  UUID dataBlockUID, long dataSize, long size, String checksum){
		
		// Holds exactly one block. PartialRestoreInfo and PartialRdiffRestoreInfo take arrays
		// whose first element is the regular block.
		this.storageProperties = storageProperties;
		this.userContainerName = userContainerName;
		this.dataBlockUID = dataBlockUID;
		// dataSize is the data part of the single block, while size is the size of the version.
		// The two are stored independently and never compared.
		this.dataSize = dataSize;		
		this.size = size;
		this.checksum = checksum;
	}
	
	/**
	 * @return Requested storage properties.
	 */
	public StorageProperties getStorageProperties() {
		return this.storageProperties;
	}
	
	/**
	 * @return Requested user container name.
	 */
	public String getUserContainerName() {
		return this.userContainerName;
	}
	
	/**
	 * @return The UID of the file regular data block.
	 */
	public UUID getDataBlockUID() {
		return this.dataBlockUID;
	}
	
	/**
	 * @return The size of the file regular data in bytes.
	 */
	public long getDataSize() {
		return this.dataSize;
	}
	
	/**
	 * @return The size of the file in bytes.
	 */
	public long getSize(){
		return this.size;
	}
	
	/**
	 * @return The checksum of the file.
	 */
	public String getChecksum() {
		return this.checksum;
	}
}
