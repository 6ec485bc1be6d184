package com.obsadex.client.net.repository;

import com.obsadex.common.utils.Value;

import java.util.UUID;

/**
 * Base class for all the data blocks.
 * 
 * Each child class in fact represents one the possible data block types shown
 * below:
 * 
 * <pre>
 *   Data block type   Description
 *   ---------------   ---------------------------------------------------------
 *   FULL              This type of a data block represents the whole snapshot      
 *                     of the version content.                                         
 *   DIFF              This type of a data block represents the changes in the   
 *                     content of the version against its parent version.            
 *   INCR              This type of a data block represents the changes in the   
 *                     content of the version against its previous (parent)    
 *                     incremental version.
 * </pre>
 * 
 */
public abstract class ADataBlock
{

	/*
	 * members
	 */

	// data block type
	private int dataBlockType;

	// data information
	private long dataSize;
	/**
	 * Data size starts at -1 and the checksum at null. They stay that way until a subclass calls
	 * withDataParams.
	 */
	private String dataChecksum;

	// signature information
	private long descriptionSize;
	/**
	 * Description size and checksum are set only through withDescriptionParams. FullDataBlock and
	 * IncrementalDataBlock reach it via withSignature. DifferentialDataBlock has no such method,
	 * so its values stay -1 and null.
	 */
	private String descriptionChecksum;

	// data block UID
	private UUID dataBlockUID;

	/**
	 * constructor
	 */
	private ADataBlock()
	{

		// initialize data block information
		this.dataSize = -1;
		// Private, so it is reached only through this() in the typed constructor. Every block gets
		// these defaults before its type is assigned.
		this.dataChecksum = null;

		// initialize description information
		this.descriptionSize = -1;
		this.descriptionChecksum = null;

		// initialize data block UID
		this.dataBlockUID = Value.EMPTY_UUID;

	}

	/**
	 * constructor
	 * 
	 * @param dataBlockType
	 *            type of the data block
	 */
	protected ADataBlock(int dataBlockType)
	{

		// default constructor
		this();

		// set data block type
		this.dataBlockType = dataBlockType;

	}

	/**
	 * Sets the parameters common for all data block.
	 * 
	 * @param dataBlockUID
	 *            UID of the uploaded data block
	 */
	protected void withUIDParam(final UUID dataBlockUID)
	{

		// set main parameters
		this.dataBlockUID = dataBlockUID;

	}

	/**
	 * Sets the data information of the data block.
	 * 
	 * @param dataSize
	 *            size of the data
	 * @param dataChecksum
	 *            checksum of the data
	 */
	protected void withDataParams(final long dataSize, final String dataChecksum)
	{

		// data information
		this.dataSize = dataSize;
		// Size and checksum are stored as a pair with no check that they agree; a second call
		// overwrites both.
		this.dataChecksum = dataChecksum;

	}

	/**
	 * Sets the description information of the data block.
	 * 
	 * @param descriptionSize
	 *            size of the signature
	 * @param descriptionChecksum
	 *            checksum of the signature
	 */
	protected void withDescriptionParams(final long descriptionSize,
			final String descriptionChecksum)
	{

		// description information
		this.descriptionSize = descriptionSize;
		this.descriptionChecksum = descriptionChecksum;

	}

	/**
	 * Gets the data block type.
	 * 
	 * @return possible values: FULL, DIFF and INCR
	 * 
	 */
	public int getDataBlockType()
	{

		// The value comes from the subclass constructor: 2 for FullDataBlock, 3 for
		// DifferentialDataBlock, 4 for IncrementalDataBlock.
		return this.dataBlockType;

	}

	/**
	 * Gets the size of the data.
	 * 
	 * @return size of the data
	 */
	public long getDataSize()
	{

		return this.dataSize;

	}

	/**
	 * Gets the checksum of the data.
	 * 
	 * @return checksum of the data
	 */
	public String getDataChecksum()
	{

		return this.dataChecksum;

	}

	/**
	 * Gets the size of the description.
	 * 
	 * @return size of the description
	 */
	public long getDescriptionSize()
	{

		return this.descriptionSize;

	}

	/**
	 * Gets the checksum of the description.
	 * 
	 * @return checksum of the description
	 */
	public String getDescriptionChecksum()
	{

		return this.descriptionChecksum;

	}

	/**
	 * Gets the UID of the uploaded data block.
	 * 
	 * @return UID of the uploaded data block
	 */
	public UUID getDataBlockUID()
	{

		// Value.EMPTY_UUID until withUIDParam is called.
		return this.dataBlockUID;

	}

}
