/*
 * Reply to RequestCreateUploadTask holding the new task id, which is null when TaskUID is absent.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseCreateUploadTask extends AResponseObsadex {
	@Expose @SerializedName("TaskUID") private UUID taskUID;
	
	public UUID getTaskUID() {
		return taskUID;
	}

}
