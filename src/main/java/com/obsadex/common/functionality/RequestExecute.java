/*
 * Bundles several requests into one batch request that is sent to the relative URI "execute", with
 * ResponseExecute as the type of its answer. The constructor and setRequests both wrap the given
 * array in an AnyTypeList, which is serialized under "RequestsList". getRequests casts the stored
 * items back to a request array.
 */
package com.obsadex.common.functionality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.AnyTypeList;

import java.lang.reflect.Type;
import java.util.UUID;

public class RequestExecute extends ARequestObsadex
{
	public int getOperationType()
	{
		return 2;
	}

	@Expose
	@SerializedName("RequestsList")
	private AnyTypeList requestsList;

	@Override
	public Type getResponseType()
	{
		return ResponseExecute.class;
	}

	public RequestExecute(UUID sessionUID, ARequestObsadex[] requests)
	{
		super(sessionUID);
		// The array is wrapped rather than stored directly, so the serialized field holds the list
		// form.
		this.requestsList = AnyTypeList.create(requests);
	}

	@Override
	protected String getRelativeUri()
	{
		return "execute";
	}

	@Override
	public int getFunctionType()
	{
		return 9000;
	}

	public ARequestObsadex[] getRequests()
	{
		// The cast throws ClassCastException if the stored items array is not an ARequestObsadex
		// array.
		return (ARequestObsadex[])requestsList.getItems();
	}
	
	public void setRequests(ARequestObsadex[] requests)
	{
		requestsList = AnyTypeList.create(requests);
	}
}
