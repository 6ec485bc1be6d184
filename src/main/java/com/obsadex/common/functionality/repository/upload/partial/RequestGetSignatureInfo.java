/*
 * Builds the JSON request that asks for a version's signature. It pairs the response type
 * ResponseGetSignatureInfo with the relative URI, operation type 1 and function type 136.
 */
package com.obsadex.common.functionality.repository.upload.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Asks for the signature of a version, the base of a partial rdiff upload.
 */
public final class RequestGetSignatureInfo extends ARequestObsadex {
	/**
	 * Sent under the key VersionUID and set once by the constructor.
	 */
	@Expose @SerializedName("VersionUID") private final UUID versionUID;

	public RequestGetSignatureInfo(UUID sessionUID, UUID versionUID) {
		// The session identifier is held by the base class.
		super(sessionUID);
		this.versionUID = versionUID;
	}

	public int getOperationType() {
		return 1;
	}

	@Override
	public Type getResponseType() {
		return ResponseGetSignatureInfo.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/partial/getSignatureInfo";
	}

	@Override
	public int getFunctionType() {
		return 136;
	}

}
