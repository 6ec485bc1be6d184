/*
 * Authentication request that packs user name, password hash, API key hash, timestamp, plain-text
 * password, brand, library and client versions, OS version and a skip-log flag into exposed Gson
 * fields. Unlike the other requests here it passes Value.EMPTY_UUID to ARequestObsadex instead of
 * a session UID, and its overrides return operation type 0, function type 0 and the
 * general/authenticate path.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Value;

import java.lang.reflect.Type;

public final class RequestAuthenticate extends ARequestObsadex
{
	@Expose
	@SerializedName("UserName")
	private final String		userName;
	@Expose
	@SerializedName("PasswordHash")
	private final int[]			passwordHash;
	@Expose
	@SerializedName("ApiKeyHash")
	private final String	apiKeyHash;
	@Expose
	@SerializedName("PlainTextPassword")
	private final String	plainTextPassword;
	@Expose
	@SerializedName("Timestamp")
	private final String	timestamp;
	@Expose
	@SerializedName("BrandName")
	private final String	brandName;
	@Expose
	@SerializedName("LibraryVersion")
	private final String	libraryVersion;
	@Expose
	@SerializedName("ClientVersion")
	private final String	clientVersion;
	@Expose
	@SerializedName("OSVersionMajor")
	private final int			osVersionMajor;
	@Expose
	@SerializedName("OSVersionMinor")
	private final int			osVersionMinor;
	@Expose
	@SerializedName("OSVersionName")
	private final String	osVersionName;
	@Expose
	@SerializedName("ShouldSkipLog")
	private final boolean	shouldSkipLog;

	/**
	 * Parameters take timestamp before plainTextPassword, while the fields declare them in the
	 * reverse order; callers must follow the parameter order, as both are Strings and a swap would
	 * compile.
	 */
	public RequestAuthenticate(
		String userName,
		byte[] passwordHash,
		String apiKeyHash,
		String timestamp,
		String plainTextPassword,
		String brandName,
		String libraryVersion,
		String clientVersion,
		int osVersionMajor,
		int osVersionMinor,
		String osVersionName,
		boolean shouldSkipLog)
	{
		super(Value.EMPTY_UUID);

		this.userName = userName;
		// The byte[] hash is stored as the int[] that ByteTool.convertToIntArray returns, so that
		// array, not the bytes, is what the PasswordHash key carries.
		this.passwordHash = ByteTool.convertToIntArray(passwordHash);
		this.apiKeyHash = apiKeyHash;
		this.timestamp = timestamp;
		this.plainTextPassword = plainTextPassword;
		this.brandName = brandName;
		this.libraryVersion = libraryVersion;
		this.clientVersion = clientVersion;
		this.osVersionMajor = osVersionMajor;
		this.osVersionMinor = osVersionMinor;
		this.osVersionName = osVersionName;
		this.shouldSkipLog = shouldSkipLog;
	}

	public int getOperationType()
	{
		return 0;
	}

	public Type getResponseType()
	{
		return ResponseAuthenticate.class;
	}

	protected String getRelativeUri()
	{
		return "general/authenticate";
	}

	@Override
	public int getFunctionType()
	{
		return 0;
	}
}
