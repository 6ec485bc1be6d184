/*
 * Response base adding LastItemId from the JSON body, left at 0 when the body omits it.
 */
package com.obsadex.common.functionality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class AResponseGetListRange extends AResponseObsadex
{
	@Expose
	@SerializedName("LastItemId")
	private int lastItemId;

	public int getLastItemId()
	{
		return lastItemId;
	}

}
