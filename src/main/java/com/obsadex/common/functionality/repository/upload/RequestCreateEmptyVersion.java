/*
 * Sent to upload/createEmptyVersion with a version id and a task id. Its reply class adds no
 * fields, so only what AResponseObsadex reads comes back.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestCreateEmptyVersion extends ARequestObsadex {
	@Expose @SerializedName("VersionUID") private final UUID versionUID;
	@Expose @SerializedName("TaskUID") private final UUID taskUID;

	public RequestCreateEmptyVersion(UUID sessionUID, UUID versionUID, UUID taskUID) {
		super(sessionUID);
		this.versionUID = versionUID;
		this.taskUID = taskUID;
	}
	
	/**
	 * Returns 0, matching the other create requests.
	 */
	public int getOperationType() {
		return 0;
	}

	@Override
	public Type getResponseType() {
		return ResponseCreateEmptyVersion.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/createEmptyVersion";
	}

	@Override
	public int getFunctionType() {
		return 130;
	}
	
}
