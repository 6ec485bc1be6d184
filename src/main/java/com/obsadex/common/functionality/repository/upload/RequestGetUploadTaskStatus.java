/*
 * Queries the status of an upload task by its id; ResponseGetUploadTaskStatus carries the answer
 * as an integer, or -1 when it is absent.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetUploadTaskStatus extends ARequestObsadex {
	@Expose @SerializedName("TaskUID") private final UUID taskUID;

	public RequestGetUploadTaskStatus(UUID sessionUID, UUID taskUID) {
		super(sessionUID);
		this.taskUID = taskUID;
	}
	
	/**
	 * Returns 1, the same as RequestGetDataBlockStatus.
	 */
	public int getOperationType() {
		return 1;
	}

	@Override
	public Type getResponseType() {
		return ResponseGetUploadTaskStatus.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/getUploadTaskStatus";
	}

	@Override
	public int getFunctionType() {
		return 121;
	}
	
}
