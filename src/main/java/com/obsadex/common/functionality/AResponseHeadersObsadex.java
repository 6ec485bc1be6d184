/*
 * Response base built only from HTTP headers: the constructor unescapes the X-SystemResult header
 * and parses it as JSON into a SystemResult, and putHeaders reverses both steps. create
 * reflectively calls the subclass constructor that takes a HashMap, so every concrete subclass
 * needs one.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.net.HttpResponse;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.utils.UriFormatter;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class AResponseHeadersObsadex extends AResponseBase
{
	private final SystemResult systemResult;

	public AResponseHeadersObsadex(HashMap<String, String> headers)
	{
		systemResult = JsonSerializer.deserialize(UriFormatter.unescapeDataString(headers.get("X-SystemResult")), SystemResult.class);
	}

	protected final void putHeaders(HashMap<String, String> headers)
	{
		headers.put("X-SystemResult", UriFormatter.escapeDataString(JsonSerializer.serialize(systemResult)));
	}

	public static AResponseHeadersObsadex create(HttpResponse httpResponse, Type responseType) throws ObsadexExecutionException
	{
		try
		{
			// getConstructor finds only a public constructor whose single parameter is exactly
			// HashMap; any failure is printed and replaced by the shared exception.
			return ((Class<AResponseHeadersObsadex>) responseType).getConstructor(new Class<?>[] { HashMap.class }).newInstance(httpResponse.getHeaders());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
		}
	}

	public final SystemResult getSystemResult()
	{
		return systemResult;
	}
}
