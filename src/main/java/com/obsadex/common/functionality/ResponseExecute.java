/*
 * Holds the answers to a batched execute request in an AnyTypeList serialized under
 * "ResponsesList". setResponses wraps an array, and getResponses casts the stored items back to
 * AResponseObsadex[].
 */
package com.obsadex.common.functionality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.AnyTypeList;

public class ResponseExecute extends AResponseObsadex
{
	@Expose
	@SerializedName("ResponsesList")
	private AnyTypeList responsesList;

	public AResponseObsadex[] getResponses()
	{
		return (AResponseObsadex[])responsesList.getItems();
	}
	
	public void setResponses(AResponseObsadex[] responses)
	{
		responsesList = AnyTypeList.create(responses);
	}
}
