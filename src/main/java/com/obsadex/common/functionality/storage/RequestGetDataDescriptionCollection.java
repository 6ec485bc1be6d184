/*
 * Carries a user name, version UID and data type as Gson-exposed fields named UserName, VersionUID
 * and DataType, next to the session UID handed to the base class. It reports
 * ResponseGetDataDescriptionCollection as its reply type and uses a fixed relative URI.
 */
package com.obsadex.common.functionality.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetDataDescriptionCollection extends ARequestObsadex {

	@Expose
	@SerializedName("UserName")
	private final String userName;

	@Expose
	@SerializedName("VersionUID")
	private final UUID versionUID;

	@Expose
	@SerializedName("DataType")
	private final int dataType;

	public RequestGetDataDescriptionCollection(UUID sessionUID, String userName, UUID versionUID, int dataType) {
		super(sessionUID);
		this.userName = userName;
		this.versionUID = versionUID;
		this.dataType = dataType;
	}

	public int getOperationType() {
		return 1;
	}

	/**
	 * The reply is read as ResponseGetDataDescriptionCollection, so this class and that one have
	 * to change together.
	 */
	@Override
	public Type getResponseType() {
		return ResponseGetDataDescriptionCollection.class;
	}

	@Override
	protected String getRelativeUri() {
		return "v1_0/getDataDescriptionCollection";
	}

	@Override
	public int getFunctionType() {
		return 150;
	}
}
