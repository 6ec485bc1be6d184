/*
 * Request for regular restore info, built like the partial requests: session UID to the base
 * class, a version UID and an encryption key checksum as exposed fields, operation type 1 and
 * function type 200.
 */
package com.obsadex.common.functionality.repository.download.regular;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetRegularRestoreInfo extends ARequestObsadex
{
	@Expose
	@SerializedName("VersionUID")
	private final UUID			versionUID;
	@Expose
	@SerializedName("EncryptionKeyChecksum")
	private final String	encryptionKeyChecksum;

	public RequestGetRegularRestoreInfo(UUID sessionUID, UUID versionUID, String encryptionKeyChecksum)
	{
		super(sessionUID);

		this.versionUID = versionUID;
		this.encryptionKeyChecksum = encryptionKeyChecksum;
	}

	public int getOperationType()
	{
		return 1;
	}

	public Type getResponseType()
	{
		// Names ResponseGetRegularRestoreInfo as the reply type; unlike the partial responses it
		// holds one data block UID and size instead of arrays.
		return ResponseGetRegularRestoreInfo.class;
	}

	protected String getRelativeUri()
	{
		return "download/regular/getRegularRestoreInfo";
	}

	@Override
	public int getFunctionType()
	{
		return 200;
	}
}
