/*
 * Opens an upload task for a host and project, sending the encryption method, a checksum of the
 * key and a versions limit. The reply returns a task id, the same kind of TaskUID value that the
 * version, status and close requests carry.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestCreateUploadTask extends ARequestObsadex {
 	@Expose @SerializedName("HostName") private final String hostName;
 	@Expose @SerializedName("ProjectName") private final String projectName;
 	@Expose @SerializedName("EncryptionMethod") private final int encryptionMethod;
 	/**
 	 * Only a checksum of the encryption key is sent; no field here holds the key itself.
 	 */
 	@Expose @SerializedName("EncryptionKeyChecksum") private final String encryptionKeyChecksum;
 	@Expose @SerializedName("VersionsLimit") private final int versionsLimit;

 	public RequestCreateUploadTask(UUID sessionUID, String hostName, String projectName, int encryptionMethod, String encryptionKeyChecksum, int versionsLimit) {
 		super(sessionUID);
 		this.hostName = hostName;
 		this.projectName = projectName;
 		this.encryptionMethod = encryptionMethod;
 		this.encryptionKeyChecksum = encryptionKeyChecksum;
 		this.versionsLimit = versionsLimit;
 	}
 	
	public int getOperationType() {
		return 0;
	}

	@Override
	public Type getResponseType() {
		return ResponseCreateUploadTask.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/createUploadTask";
	}

	@Override
	public int getFunctionType() {
		return 120;
	}
	
}
