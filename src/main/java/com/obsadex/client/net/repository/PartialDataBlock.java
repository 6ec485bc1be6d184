package com.obsadex.client.net.repository;

import com.obsadex.common.datadescription.ADataDescriptionBase;
import com.obsadex.common.datadescription.PartialDataDescription;

import java.util.UUID;

/**
 * Partial data block, created on the client side.
 */
public final class PartialDataBlock extends ADataBlock {
	
	/**
	 * Kept next to the size and checksum handed to the base, so callers can read back the whole
	 * description and not only those two values.
	 */
	private PartialDataDescription dataDescription;
	
	/**
	 * Initializes a new instance of {@link PartialDataBlock}.
	 */
	public PartialDataBlock() {
		// The base-class argument is 1 here and 0 in RegularDataBlock. This is the only
		// constructor difference between the two block kinds.
		super(1);
	}
	
	/**
	 * Sets the UID of the partial data block.
	 * 
	 * @param dataBlockUID UID of the data block.
	 * @return This instance.
	 */
	public PartialDataBlock withUID(UUID dataBlockUID) {
		withUIDParam(dataBlockUID);

		return this;
	}
	
	/**
	 * Sets the data of the partial data block.
	 * 
	 * @param dataSize Size of the data part.
	 * @param dataChecksum Checksum of the data part.
	 * @return This instance.
	 */
	public PartialDataBlock withData(long dataSize, String dataChecksum){
		withDataParams(dataSize, dataChecksum);

		return this;
	}
	
	/**
	 * @param dataDecsription Target description of the partial data block.
	 * @return This instance.
	 */
	public PartialDataBlock withDescription(PartialDataDescription dataDecsription){
		
		dataDescription = dataDecsription;
		
		// The field is assigned before the base gets the size and checksum taken from the same
		// description, so after a normal return both views agree.
		withDescriptionParams(ADataDescriptionBase.getSize(dataDecsription), ADataDescriptionBase.getChecksum(dataDecsription));
		return this;
	}
	
	/**
	 * @return The partial data description of the partial data block.
	 */
	public PartialDataDescription getDataDescription(){
		return dataDescription;
	}
}
