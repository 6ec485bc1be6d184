/*
 * Reports a data block's type along with the size and checksum of both its data and its
 * description. The reply is one integer validation result.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestUpdateDataBlock extends ARequestObsadex {
	@Expose @SerializedName("DataBlockType") private final int dataBlockType;
	@Expose @SerializedName("DataSize") private final long dataSize;
	@Expose @SerializedName("DataChecksum") private final String dataChecksum;
	@Expose @SerializedName("DescriptionSize") private final long descriptionSize;
	@Expose @SerializedName("DescriptionChecksum") private final String descriptionChecksum;
	@Expose @SerializedName("DataBlockUID") private final UUID dataBlockUID;

	/**
	 * Each of the four size and checksum values has a matching failure code, 1 to 4, in
	 * CDataBlockValidationResultEntry.
	 */
	public RequestUpdateDataBlock(UUID sessionUID, int dataBlockType, long dataSize, String dataChecksum, long descriptionSize, String descriptionChecksum, UUID dataBlockUID) {
		super(sessionUID);
		this.dataBlockType = dataBlockType;
		this.dataSize = dataSize;
		this.dataChecksum = dataChecksum;
		this.descriptionSize = descriptionSize;
		this.descriptionChecksum = descriptionChecksum;
		this.dataBlockUID = dataBlockUID;
	}
	
	/**
	 * Returns 2, as RequestCloseUploadTask does.
	 */
	public int getOperationType() {
		return 2;
	}

	@Override
	public Type getResponseType() {
		return ResponseUpdateDataBlock.class;
	}

	@Override
	protected String getRelativeUri() {
		return "upload/updateDataBlock";
	}

	@Override
	public int getFunctionType() {
		return 174;
	}

}
