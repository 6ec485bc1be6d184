/*
 * Request carrying a version UID and an encryption key checksum alongside the session UID given to
 * ARequestObsadex; its overrides supply the response class, the relative URI and the fixed codes 1
 * and 204.
 */
package com.obsadex.common.functionality.repository.download.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetPartialRdiffRestoreInfo extends ARequestObsadex
{
	@Expose
	@SerializedName("VersionUID")
	private final UUID	versionUID;
	@Expose
	@SerializedName("EncryptionKeyChecksum")
	private final String	encryptionKeyChecksum;

	public RequestGetPartialRdiffRestoreInfo(UUID sessionUID, UUID versionUID, String encrypionKeyChecksum)
	{
		super(sessionUID);

		this.versionUID = versionUID;
		this.encryptionKeyChecksum = encrypionKeyChecksum;
	}

	public int getOperationType()
	{
		return 1;
	}

	public Type getResponseType()
	{
		// Names the rdiff response class, which lacks the DescriptionSizes array that the plain
		// partial response carries.
		return ResponseGetPartialRdiffRestoreInfo.class;
	}

	protected String getRelativeUri()
	{
		return "download/partial/getPartialRdiffRestoreInfo";
	}

	@Override
	public int getFunctionType()
	{
		return 204;
	}
}
