package com.obsadex.client.net.repository;

import com.obsadex.common.storage.StorageProperties;

import java.util.UUID;

/**
 * Information for restoring a version stored as a regular block followed by partial blocks.
 */
public final class PartialRestoreInfo implements IRestoreInfo {

	private final StorageProperties storageProperties;
	private final String userContainerName;
	private final UUID[] dataBlockUIDs;
	private final long[] dataSizes;
	private final long[] descriptionSizes;
	
	private final long size;
	private final String checksum;
	
	/**
	 * Initializes a new instance of {@link PartialRestoreInfo}.
	 * @param storageProperties Properties of the storage.
	 * @param userContainerName Name of the user container.
	 * @param dataBlockUIDs UIDs of the blocks. The first block is a regular block, the others are partial blocks.
	 * @param dataSizes Sizes of the data parts attached to the blocks. The first block is a regular block, the others are partial blocks.
	 * @param descriptionSizes Sizes of the description parts attached to the blocks. The first block is a regular block, the others are partial blocks.
	 * @param size Size of the version.
	 * @param checksum Checksum of the version.
	 */
	public PartialRestoreInfo(StorageProperties storageProperties, String userContainerName, 
								   UUID[] dataBlockUIDs, long[] dataSizes, long[] descriptionSizes, long size, String checksum){
		
		this.storageProperties = storageProperties;
		this.userContainerName = userContainerName;
		// The three arrays are stored as given, not copied, so they stay shared with the caller.
		// Their lengths are not checked against each other. Element i of each array describes the
		// same block: index 0 is the regular block and the rest are partial blocks.
		this.dataBlockUIDs = dataBlockUIDs;
		this.dataSizes = dataSizes;
		this.descriptionSizes = descriptionSizes;
		// size and checksum describe the whole version. They are kept apart from the per-block
		// sizes and are not derived from them.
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
	 * @return The UID of the file blocks.
	 */
	public UUID[] getDataBlockUIDs() {
		// Returns the stored array itself. getDataSizes and getDescriptionSizes behave the same
		// way.
		return this.dataBlockUIDs;
	}
	
	/**
	 * @return The size of the file data parts in bytes.
	 */
	public long[] getDataSizes() {
		return this.dataSizes;
	}
	
	/**
	 * @return The size of the file description parts in bytes.
	 */
	public long[] getDescriptionSizes() {
		return this.descriptionSizes;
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
