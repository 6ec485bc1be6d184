/*
 * Read-only Gson result of the regular restore request, holding one data block UID and its data
 * size plus total size, checksum and user container name; missing keys leave fields null or 0.
 */
package com.obsadex.common.functionality.repository.download.regular;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseGetRegularRestoreInfo extends AResponseObsadex
{
	@Expose
	@SerializedName("UserContainerName")
	private String	userContainerName;
	/**
	 * The JSON key here is the singular DataBlockUID, unlike the DataBlocksUIDs key of the partial
	 * responses.
	 */
	@Expose
	@SerializedName("DataBlockUID")
	private UUID		dataBlockUID;
	@Expose
	@SerializedName("DataSize")
	private long		dataSize;
	@Expose
	@SerializedName("Size")
	private long		size;
	@Expose
	@SerializedName("Checksum")
	private String	checksum;

	public String getUserContainerName()
	{
		return userContainerName;
	}

	public UUID getDataBlockUID()
	{
		return dataBlockUID;
	}

	public long getDataSize()
	{
		return dataSize;
	}

	public long getSize()
	{
		return size;
	}

	public String getChecksum()
	{
		return checksum;
	}
}
