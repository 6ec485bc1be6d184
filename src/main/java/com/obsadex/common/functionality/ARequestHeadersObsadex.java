/*
 * Request base that sends no body and carries the user name and session id as HTTP headers.
 * putHeaders adds X-UserName when a user name is set and X-SessionUID when the session id is
 * neither null nor Value.EMPTY_UUID, then calls putHeaders_ so subclasses add their own.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.utils.Value;

import java.util.HashMap;
import java.util.UUID;

public abstract class ARequestHeadersObsadex extends ARequestBase
{
	protected abstract void putHeaders_(HashMap<String, String> headers);

	protected abstract String getRelativeUri();

	@Override
	public byte[] getHttpContent()
	{
		return null;
	}

	@Override
	public void putHeaders(HashMap<String, String> headers)
	{
		if(userName != null)
		{
			headers.put("X-UserName", userName );
		}
		if(sessionUID != null && !sessionUID.equals(Value.EMPTY_UUID))
		{
			headers.put("X-SessionUID", sessionUID.toString());
		}
		putHeaders_(headers);
	}

	@Override
	public String getUri(String baseUri)
	{
		// The relative path is appended after one slash, so base "b" and path "x" give "b/x".
		return baseUri + '/' + getRelativeUri();
	}

	private final String userName;

	private final UUID sessionUID;

	public ARequestHeadersObsadex(String userName, UUID sessionUID)
	{
		this.userName = userName;
		this.sessionUID = sessionUID;
	}

	public final String getUserName()
	{
		return userName;
	}

	public final UUID getSessionUID()
	{
		return sessionUID;
	}
}
