/*
 * Carries the sizes, checksum, new data block, signature version, version and task of a finished
 * delta upload as JSON fields. The reply is ResponseUpdatePartialRdiffVersion. Operation type 2 is
 * the same as in the other update requests, while function type 137 and the URI set this request
 * apart from updatePartialVersion.
 */
package com.obsadex.common.functionality.repository.upload.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Closes the upload of a partial version sent as a delta: the data block of the delta and the
 * version whose signature it was made against.
 */
public final class RequestUpdatePartialRdiffVersion extends ARequestObsadex {
	/**
	 * Size and UpdatedSize are both sent as given, and neither is compared with the other.
	 */
	@Expose @SerializedName("Size") private final long size;
	@Expose @SerializedName("UpdatedSize") private final long updatedSize;
	@Expose @SerializedName("Checksum") private final String checksum;
	@Expose @SerializedName("NewDataBlockUID") private final UUID newDataBlockUID;
	@Expose @SerializedName("SignatureVersionUID") private final UUID signatureVersionUID;
	@Expose @SerializedName("VersionUID") private final UUID versionUID;
	@Expose @SerializedName("TaskUID") private final UUID taskUID;

	/**
	 * No argument is checked, so null UUIDs or a null checksum are stored and sent as they are.
	 */
	public RequestUpdatePartialRdiffVersion(UUID sessionUID, long size, long updatedSize, String checksum, UUID newDataBlockUID, UUID signatureVersionUID, UUID versionUID, UUID taskUID) {
		super(sessionUID);
		this.size = size;
		this.updatedSize = updatedSize;
		this.checksum = checksum;
		this.newDataBlockUID = newDataBlockUID;
		this.signatureVersionUID = signatureVersionUID;
		this.versionUID = versionUID;
		this.taskUID = taskUID;
	}

	public int getOperationType() {
		return 2;
	}

	@Override
	public Type getResponseType() {
		return ResponseUpdatePartialRdiffVersion.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/partial/updatePartialRdiffVersion";
	}

	@Override
	public int getFunctionType() {
		return 137;
	}

}
