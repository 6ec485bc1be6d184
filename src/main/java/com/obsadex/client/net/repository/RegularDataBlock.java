package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * Regular data block, created on the client side.
 */
public final class RegularDataBlock extends ADataBlock {
	
	/**
	 * Initializes a new instance of {@link RegularDataBlock}.
	 */
	public RegularDataBlock() {
		// The base-class argument is 0 here, against 1 in PartialDataBlock. Unlike that class,
		// there is no description to set.
		super(0);
	}
	
	/**
	 * Sets the UID of the regular data block.
	 * 
	 * @param dataBlockUID UID of the data block.
	 * @return This instance.
	 */
	public RegularDataBlock withUID(UUID dataBlockUID) {
		// Returns this so calls chain, for example new
		// RegularDataBlock().withUID(uid).withData(size, checksum).
		withUIDParam(dataBlockUID);

		return this;
	}
	
	/**
	 * Sets the data of the regular data block.
	 * 
	 * @param dataSize Size of the data part.
	 * @param dataChecksum Checksum of the data part.
	 * @return This instance.
	 */
	public RegularDataBlock withData(long dataSize, String dataChecksum){
		withDataParams(dataSize, dataChecksum);

		return this;
	}
}
