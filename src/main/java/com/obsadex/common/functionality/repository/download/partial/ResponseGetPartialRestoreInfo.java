/*
 * Read-only Gson result of the partial restore request: the rdiff response's fields plus a
 * DescriptionSizes array, with absent keys leaving fields null or 0.
 */
package com.obsadex.common.functionality.repository.download.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseGetPartialRestoreInfo extends AResponseObsadex
{
	@Expose
	@SerializedName("UserContainerName")
	private String		userContainerName;
	@Expose
	@SerializedName("DataBlocksUIDs")
	private UUID[]	dataBlockUIDs;
	@Expose
	@SerializedName("DataSizes")
	private long[]		dataSizes;
	@Expose
	@SerializedName("DescriptionSizes")
	private long[]		descriptionSizes;
	@Expose
	@SerializedName("Size")
	private long		size;
	@Expose
	@SerializedName("Checksum")
	private String		checksum;

	public String getUserContainerName()
	{
		return userContainerName;
	}

	/**
	 * Returns the internal array itself, so a caller that changes its elements changes this
	 * response; the same holds for both long[] getters.
	 */
	public UUID[] getDataBlockUIDs()
	{
		return dataBlockUIDs;
	}

	public long[] getDataSizes()
	{
		return dataSizes;
	}

	public long[] getDescriptionSizes()
	{
		return descriptionSizes;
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
