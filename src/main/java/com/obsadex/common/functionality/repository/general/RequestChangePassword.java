/*
 * Request holding the current and new password hashes for a session, each converted from byte[] to
 * int[] by ByteTool.convertToIntArray; it returns operation type 2, function type 1 and the
 * general/changePassword path.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;
import com.obsadex.common.utils.ByteTool;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestChangePassword extends ARequestObsadex
{
	@Expose
	@SerializedName("CurrentPasswordHash")
	private final int[]	currentPasswordHash;
	@Expose
	@SerializedName("NewPasswordHash")
	private final int[]	newPasswordHash;

	public RequestChangePassword(UUID sessionUID, byte[] currentPasswordHash, byte[] newPasswordHash)
	{
		super(sessionUID);

		// Both conversions run in the constructor, so the byte arrays passed in are not stored by
		// this object.
		this.currentPasswordHash = ByteTool.convertToIntArray(currentPasswordHash);
		this.newPasswordHash = ByteTool.convertToIntArray(newPasswordHash);
	}

	public int getOperationType()
	{
		return 2;
	}

	public Type getResponseType()
	{
		return ResponseChangePassword.class;
	}

	protected String getRelativeUri()
	{
		return "general/changePassword";
	}

	@Override
	public int getFunctionType()
	{
		return 1;
	}
}
