/*
 * Request with the same fields and constructor as the rdiff variant, differing only in its
 * response class, URI path and function code 201.
 */
package com.obsadex.common.functionality.repository.download.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetPartialRestoreInfo extends ARequestObsadex
{
	@Expose
	@SerializedName("VersionUID")
	private final UUID	versionUID;
	@Expose
	@SerializedName("EncryptionKeyChecksum")
	private final String	encryptionKeyChecksum;

	public RequestGetPartialRestoreInfo(UUID sessionUID, UUID versionUID, String encrypionKeyChecksum)
	{
		// The session UID goes to the base class; only the two fields below are set here, each
		// under the Gson name in its SerializedName annotation.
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
		return ResponseGetPartialRestoreInfo.class;
	}

	protected String getRelativeUri()
	{
		return "download/partial/getPartialRestoreInfo";
	}

	@Override
	public int getFunctionType()
	{
		return 201;
	}
}
