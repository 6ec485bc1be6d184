/*
 * Registers one version of the item at path under an upload task. It sends the size, both
 * timestamps, attributes, compression and backup methods, a partial flag and free-form metadata.
 * The reply returns the new version id, the kind of value RequestCreateDataBlock takes as
 * VersionUID.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestCreateVersion extends ARequestObsadex {
	@Expose @SerializedName("IsPartial") private final boolean partial;
	@Expose @SerializedName("BackupMethod") private final int backupMethod;
	@Expose @SerializedName("Path") private final String path;
	@Expose @SerializedName("Size") private final long size;
	@Expose @SerializedName("CreationDateUTC") private final String creationDateUTC;
	@Expose @SerializedName("ModificationDateUTC") private final String modificationDateUTC;
	@Expose @SerializedName("Attributes") private final int attributes;
	@Expose @SerializedName("CompressionMethod") private final int compressionMethod;
	@Expose @SerializedName("Metadata") private final String metadata;
	@Expose @SerializedName("TaskUID") private final UUID taskUID;

	/**
	 * Both timestamps arrive as longs and DateConverter.getAsString turns them into strings right
	 * here in the constructor. The request keeps and serializes only the string forms, not the
	 * long values.
	 */
	public RequestCreateVersion(UUID sessionUID, boolean partial, int backupMethod, String path, long size, long creationDate, long modificationDate, int attributes, int compressionMethod,
			String metadata, UUID taskUID) {
		super(sessionUID);
		this.partial = partial;
		this.backupMethod = backupMethod;
		this.path = path;
		this.size = size;
		this.creationDateUTC = DateConverter.getAsString(creationDate);
		this.modificationDateUTC = DateConverter.getAsString(modificationDate);
		this.attributes = attributes;
		this.compressionMethod = compressionMethod;
		this.metadata = metadata;
		this.taskUID = taskUID;
	}
	
	/**
	 * Returns 0, like the other create requests.
	 */
	public int getOperationType() {
		return 0;
	}

	@Override
	public Type getResponseType() {
		return ResponseCreateVersion.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/createVersion";
	}

	@Override
	public int getFunctionType() {
		return 135;
	}

}
