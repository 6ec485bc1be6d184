/*
 * Request base that adds an item-id window and a count cap to the JSON body of an ARequestObsadex;
 * the @Expose fields are written as MinItemId, MaxItemId and MaxItemsCount.
 */
package com.obsadex.common.functionality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public abstract class ARequestGetListRange extends ARequestObsadex
{
	@Expose
	@SerializedName("MinItemId")
	private final int minItemId;

	@Expose
	@SerializedName("MaxItemId")
	private final int maxItemId;

	@Expose
	@SerializedName("MaxItemsCount")
	private final int maxItemsCount;

	/**
	 * Stores the three limits unchanged, with no check that the minimum is at most the maximum.
	 */
	protected ARequestGetListRange(UUID sessionUID, int minItemId, int maxItemId, int maxItemsCount)
	{
		super(sessionUID);
		this.minItemId = minItemId;
		this.maxItemId = maxItemId;
		this.maxItemsCount = maxItemsCount;
	}

	public int getMinItemId()
	{
		return minItemId;
	}

	public int getMaxItemId()
	{
		return maxItemId;
	}

	public int getMaxItemsCount()
	{
		return maxItemsCount;
	}

}
