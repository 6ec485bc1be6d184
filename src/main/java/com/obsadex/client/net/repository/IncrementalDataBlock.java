package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * This type of data block represents the changes in the content of the version
 * against its previous (parent) incremental version.
 * 
 */
public final class IncrementalDataBlock extends ADataBlock
{

	/**
	 * constructor
	 */
	public IncrementalDataBlock()
	{

		// incremental data block type
		super(4);

	}

	/**
	 * Sets UID of the incremental data block.
	 * 
	 * @param dataBlockUID
	 *            UID of the incremental data block
	 * @return reference to the instance
	 */
	public IncrementalDataBlock withUID(final UUID dataBlockUID)
	{

		// set parameters common for all data block types
		super.withUIDParam(dataBlockUID);

		// Returns this for chaining; calling it twice keeps the later UID.
		return this;

	}

	/**
	 * Sets the delta information of the incremental data block.
	 * 
	 * @param deltaSize
	 *            size of the delta
	 * @param deltaChecksum
	 *            checksum of the delta
	 * @return reference to the instance
	 */
	public IncrementalDataBlock withDelta(final long deltaSize,
			final String deltaChecksum)
	{

		// set data information
		super.withDataParams(deltaSize, deltaChecksum);

		// The delta fills ADataBlock's data fields, the same slots FullDataBlock uses for its
		// data.
		return this;

	}

	/**
	 * Sets the signature information of the incremental data block.
	 * 
	 * @param signatureSize
	 *            size of the signature
	 * @param signatureChecksum
	 *            checksum of the signature
	 * @return reference to the instance
	 */
	public IncrementalDataBlock withSignature(final long signatureSize,
			final String signatureChecksum)
	{

		// set description information
		super.withDescriptionParams(signatureSize, signatureChecksum);

		// Only full and incremental blocks set these description fields; the differential kind has
		// no such method.
		return this;

	}

}
