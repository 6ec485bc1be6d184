package com.obsadex.common.functionality.repository.upload.regular;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Closes the upload of a regular version: its size and checksum and the data block that holds it.
 * Sent alone or batched inside RequestExecute.
 */
public final class RequestUpdateRegularVersion extends ARequestObsadex {
	@Expose @SerializedName("Size") private final long size;
	@Expose @SerializedName("Checksum") private final String checksum;
	@Expose @SerializedName("DataBlockUID") private final UUID dataBlockUID;
	@Expose @SerializedName("VersionUID") private final UUID versionUID;
	@Expose @SerializedName("TaskUID") private final UUID taskUID;

	public RequestUpdateRegularVersion(UUID sessionUID, long size, String checksum, UUID dataBlockUID, UUID versionUID, UUID taskUID) {
		super(sessionUID);
		this.size = size;
		this.checksum = checksum;
		this.dataBlockUID = dataBlockUID;
		this.versionUID = versionUID;
		this.taskUID = taskUID;
	}

	/**
	 * Operation type 2, as for the other update requests.
	 */
	public int getOperationType() {
		return 2;
	}

	@Override
	public Type getResponseType() {
		return ResponseUpdateRegularVersion.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/regular/updateRegularVersion";
	}

	@Override
	public int getFunctionType() {
		return 133;
	}

}
