package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * This type of data block represents the whole snapshot of the version content.
 * 
 */
public final class FullDataBlock extends ADataBlock
{

	/**
	 * constructor
	 */
	public FullDataBlock()
	{

		// full data block type
		super(2);

	}

	/**
	 * Sets UID of the full data block.
	 * 
	 * @param dataBlockUID
	 *            UID of the full data block
	 * @return reference to the instance
	 */
	public FullDataBlock withUID(final UUID dataBlockUID)
	{

		// set parameters common for all data block types
		super.withUIDParam(dataBlockUID);

		// Each with-method returns this for chaining; calling one twice keeps the later values.
		return this;

	}

	/**
	 * Sets the data information of the full data block.
	 * 
	 * @param dataSize
	 *            size of the data
	 * @param dataChecksum
	 *            checksum of the data
	 * @return reference to the instance
	 */
	public FullDataBlock withData(final long dataSize, final String dataChecksum)
	{

		// set data information
		super.withDataParams(dataSize, dataChecksum);

		// Fills ADataBlock's data fields, the same slots the delta blocks use for their delta.
		return this;

	}

	/**
	 * Sets the description information of the full data block.
	 * 
	 * @param descriptionSize
	 *            size of the description
	 * @param descriptionChecksum
	 *            checksum of the description
	 * @return reference to the instance
	 */
	public FullDataBlock withSignature(final long descriptionSize,
			final String descriptionChecksum)
	{

		// set description information
		super.withDescriptionParams(descriptionSize, descriptionChecksum);

		// Despite the name, this sets descriptionSize and descriptionChecksum in ADataBlock.
		return this;

	}

}
