package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * This type of data block represents the changes in the content of the version
 * against its parent version.
 * 
 */
public final class DifferentialDataBlock extends ADataBlock
{

	/**
	 * constructor
	 */
	public DifferentialDataBlock()
	{

		// differential data block type
		super(3);

	}

	/**
	 * Sets UID of the differential data block.
	 * 
	 * @param dataBlockUID
	 *            UID of the differential data block
	 * @return reference to the instance
	 */
	public DifferentialDataBlock withUID(final UUID dataBlockUID)
	{

		// set parameters common for all data block types
		super.withUIDParam(dataBlockUID);

		// Returns this for chaining, e.g. new DifferentialDataBlock().withUID(uid).withDelta(size,
		// checksum).
		return this;

	}

	/**
	 * Sets the delta information of the differential data block.
	 * 
	 * @param deltaSize
	 *            size of the delta
	 * @param deltaChecksum
	 *            checksum of the delta
	 * @return reference to the instance
	 */
	public DifferentialDataBlock withDelta(final long deltaSize,
			final String deltaChecksum)
	{

		// set data information
		super.withDataParams(deltaSize, deltaChecksum);

		// The delta fills ADataBlock's data fields. A later call overwrites the earlier size and
		// checksum.
		return this;

	}

}
