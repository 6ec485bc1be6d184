/*
 * Request base whose body is the request object itself serialised to JSON and encoded as UTF-8, so
 * the @Expose fields here and in subclasses make up the payload. Method code 1 and content-type
 * code 0 are defaults that subclasses can override.
 */
package com.obsadex.common.functionality;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.serialization.JsonSerializer;

import java.util.HashMap;
import java.util.UUID;

public abstract class ARequestObsadex extends ARequestBase
{
	@Expose
	@SerializedName("RequestUID")
	private final UUID requestUID;

	public final UUID getRequestUID()
	{
		return requestUID;
	}

	@Expose
	@SerializedName("SessionUID")
	private final UUID sessionUID;

	protected ARequestObsadex(UUID sessionUID)
	{
		// Each instance gets a new random id, so two requests built from the same arguments still
		// differ in RequestUID.
		requestUID = UUID.randomUUID();
		this.sessionUID = sessionUID;
	}

	public final UUID getSessionUID()
	{
		return sessionUID;
	}

	protected abstract String getRelativeUri();

	public abstract int getFunctionType();

	@Override
	public String getUri(String baseUri)
	{
		return baseUri + '/' + getRelativeUri();
	}

	@Override
	public int getHttpMethod()
	{
		return 1;
	}

	@Override
	public int getHttpContentType()
	{
		return 0;
	}

	@Override
	public byte[] getHttpContent()
	{
		// Serialises again on every call, so the body reflects the fields at call time.
		return UTF8Converter.getBytes(JsonSerializer.serialize(this));
	}

	@Override
	public void putHeaders(HashMap<String, String> headers)
	{
	}

}
