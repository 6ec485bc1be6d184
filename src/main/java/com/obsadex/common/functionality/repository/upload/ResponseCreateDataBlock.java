/*
 * Reply to RequestCreateDataBlock giving the new block's id and the user container name; either
 * stays null if its key is missing.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseCreateDataBlock extends AResponseObsadex {
	@Expose @SerializedName("UserContainerName") private String userContainerName;
 	@Expose @SerializedName("DataBlockUID") private UUID dataBlockUID;
 	
	public String getUserContainerName() {
		return userContainerName;
	}
 	
	public UUID getDataBlockUID() {
		return dataBlockUID;
	}
	
 }
