/*
 * Read-only result of the partial rdiff restore request, filled by Gson from the keys in the
 * annotations; with no setters, values come from the JSON or stay null or 0 when a key is absent.
 */
package com.obsadex.common.functionality.repository.download.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseGetPartialRdiffRestoreInfo extends AResponseObsadex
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
	@SerializedName("Size")
	private long		size;
	@Expose
	@SerializedName("Checksum")
	private String		checksum;

	public String getUserContainerName()
	{
		return userContainerName;
	}

	public UUID[] getDataBlockUIDs()
	{
		return dataBlockUIDs;
	}

	public long[] getDataSizes()
	{
		return dataSizes;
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
