package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * Immutable pair: the user container a data block was uploaded to and that block's UID. Neither is
 * validated.
 */
public final class DataBlockInfo
{
	
	/*
	 * members
	 */
	
	// user container name where the data block has been uploaded to
	private final String userContainerName;
	
	// unique identifier of the uploaded data block
	private final UUID dataBlockUID;
	
	/**
	 * constructor
	 * 
	 * @param userContainerName
	 *            user container name where the data block has been uploaded to
	 * @param dataBlockUID
	 *            unique identifier of the uploaded data block
	 */
	public DataBlockInfo(final String userContainerName,
			final UUID dataBlockUID)
	{

		// store name of the user container where the data block has been
		// uploaded to
		this.userContainerName = userContainerName;

		// store data block unique identifier
		this.dataBlockUID = dataBlockUID;

	}

	/**
	 * Gets the name of the user container where the data block has been
	 * uploaded in.
	 * 
	 * @return name of the user container where the data block has been uploaded
	 *         in
	 */
	public String getUserContainerName()
	{

		// May be null if the creator passed null.
		return this.userContainerName;

	}

	/**
	 * Gets the UID of the data block.
	 * 
	 * @return UID of the data block
	 */
	public UUID getDataBlockUID()
	{

		return this.dataBlockUID;

	}

}
