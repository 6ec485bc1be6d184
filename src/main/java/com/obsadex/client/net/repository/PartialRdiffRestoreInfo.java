package com.obsadex.client.net.repository;

import com.obsadex.common.storage.StorageProperties;

import java.util.UUID;

/**
 * Information for restoring a version stored as a regular block followed by delta blocks.
 */
public final class PartialRdiffRestoreInfo implements IRestoreInfo {

	private final StorageProperties storageProperties;
	private final String userContainerName;
	private final UUID dataBlockUID;
	private final long dataSize;
	private final UUID[] deltaDataBlockUIDs;
	private final long[] deltaDataSizes;
	
	private final long size;
	private final String checksum;
	
	/**
	 * Initializes a new instance of {@link PartialRdiffRestoreInfo}.
	 * @param storageProperties Properties of the storage.
	 * @param userContainerName Name of the user container.
	 * @param dataBlockUIDs UIDs of the blocks. The first block is a regular block, the others are delta blocks.
	 * @param dataSizes Sizes of the data parts attached to the blocks. The first block is a regular block, the others are delta blocks.
	 * @param size Size of the version.
	 * @param checksum Checksum of the version.
	 */
	public PartialRdiffRestoreInfo(StorageProperties storageProperties, String userContainerName, 
								   UUID[] dataBlockUIDs, long[] dataSizes, long size, String checksum){
		
		this.storageProperties = storageProperties;
		this.userContainerName = userContainerName;
		// Index 0 is the regular block. An empty dataBlockUIDs array throws
		// ArrayIndexOutOfBoundsException here.
		this.dataBlockUID = dataBlockUIDs[0];
		this.dataSize = dataSizes[0];
		
		// Both delta arrays are sized from dataBlockUIDs alone, so dataSizes needs at least as
		// many entries or arraycopy throws. For example, 4 UIDs give one regular block and 3
		// deltas, copied from source indexes 1..3 to 0..2.
		this.deltaDataBlockUIDs = new UUID[dataBlockUIDs.length - 1];
		this.deltaDataSizes = new long[dataBlockUIDs.length - 1];
		
		this.size = size;
		this.checksum = checksum;
		
		// With a single block the delta arrays are still allocated, empty and never null. This
		// guard only skips a zero-length copy.
		if (dataBlockUIDs.length > 1) {
			
			System.arraycopy(dataBlockUIDs, 1, this.deltaDataBlockUIDs, 0, this.deltaDataBlockUIDs.length);
			System.arraycopy(dataSizes, 1, this.deltaDataSizes, 0, this.deltaDataSizes.length);
		}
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
	 * @return The UIDs of the file delta blocks.
	 */
	public UUID[] getDeltaDataBlocksUIDs() {
		// The arrays were copied in the constructor, so they are not shared with the caller's
		// input. The stored array itself is returned.
		return this.deltaDataBlockUIDs;
	}
	
	/**
	 * @return The sizes of the delta file data in bytes.
	 */
	public long[] getDeltaDataSizes() {
		return deltaDataSizes;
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
