package com.obsadex.common.functionality.repository.upload.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Closes the upload of a partial version: its sizes and checksum and the data blocks that hold it.
 */
public final class RequestUpdatePartialVersion extends ARequestObsadex {
	@Expose @SerializedName("Size") private final long size;
	@Expose @SerializedName("UpdatedSize") private final long updatedSize;
	@Expose @SerializedName("Checksum") private final String checksum;
	/**
	 * The key "DataBlocksUIDs" is spelt as in the partial restore info replies.
	 */
	@Expose @SerializedName("DataBlocksUIDs") private final UUID[] dataBlockUIDs;
	@Expose @SerializedName("VersionUID") private final UUID versionUID;
	@Expose @SerializedName("TaskUID") private final UUID taskUID;

	public RequestUpdatePartialVersion(UUID sessionUID, long size, long updatedSize, String checksum, UUID[] dataBlockUIDs, UUID versionUID, UUID taskUID) {
		super(sessionUID);
		this.size = size;
		this.updatedSize = updatedSize;
		this.checksum = checksum;
		this.dataBlockUIDs = dataBlockUIDs;
		this.versionUID = versionUID;
		this.taskUID = taskUID;
	}

	public int getOperationType() {
		return 2;
	}

	@Override
	public Type getResponseType() {
		return ResponseUpdatePartialVersion.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/partial/updatePartialVersion";
	}

	@Override
	public int getFunctionType() {
		return 134;
	}

}
