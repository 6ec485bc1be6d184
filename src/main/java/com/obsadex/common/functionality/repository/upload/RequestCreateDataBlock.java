/*
 * Asks the server to create a data block for the version named by versionUID. Its reply,
 * ResponseCreateDataBlock, carries the new block's id and the user container name.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestCreateDataBlock extends ARequestObsadex {
 	@Expose @SerializedName("VersionUID") private final UUID versionUID;
 	
 	public RequestCreateDataBlock(UUID sessionUID, UUID versionUID) {
 		super(sessionUID);
 		this.versionUID = versionUID;
 	}

	/**
	 * Returns 0, as the other create requests here do.
	 */
	public int getOperationType() {
		return 0;
	}

	@Override
	public Type getResponseType() {
		return ResponseCreateDataBlock.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/createDataBlock";
	}

	@Override
	public int getFunctionType() {
		return 170;
	}
	
 }
