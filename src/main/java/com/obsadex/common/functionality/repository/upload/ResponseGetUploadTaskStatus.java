/*
 * Holds an upload task status read from Value. The initial -1 lies outside the
 * CUploadTaskStatusEntry codes and stays when the key is missing.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseGetUploadTaskStatus extends AResponseObsadex {
	@Expose @SerializedName("Value") private int value = -1;
	
	public int getValue() {
		return value;
	}
	
}
