/*
 * Closes an upload task, reporting how many files and bytes it covered and which kinds of error
 * occurred. Like the other upload requests, it hands the session id to ARequestObsadex and
 * supplies its response class, relative URI and numeric codes.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestCloseUploadTask extends ARequestObsadex {
	@Expose @SerializedName("TaskUID") private final UUID taskUID;
	@Expose @SerializedName("FilesCount") private final int filesCount;
	@Expose @SerializedName("FilesSize") private final long filesSize;
	/**
	 * The three error flags are independent booleans, and the constructor does not stop several of
	 * them being true at once.
	 */
	@Expose @SerializedName("IsFileAccessError") private final boolean isFileAccessError;
	@Expose @SerializedName("IsNotEnoughFreeSpaceError") private final boolean isNotEnoughFreeSpaceError;
	@Expose @SerializedName("IsUnknownError") private final boolean isUnknownError;
	
	public RequestCloseUploadTask(UUID sessionUID, UUID taskUID, int filesCount, long filesSize, boolean fileAccessError, boolean notEnoughFreeSpaceError, boolean unknownError) {
		super(sessionUID);
		this.taskUID = taskUID;
		this.filesCount = filesCount;
		this.filesSize = filesSize;
		this.isFileAccessError = fileAccessError;
		this.isNotEnoughFreeSpaceError = notEnoughFreeSpaceError;
		this.isUnknownError = unknownError;
	}
	
	public int getOperationType() {
		return 2;
	}

	@Override
	public Type getResponseType() {
		return ResponseCloseUploadTask.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/closeUploadTask";
	}

	@Override
	public int getFunctionType() {
		return 122;
	}

}
