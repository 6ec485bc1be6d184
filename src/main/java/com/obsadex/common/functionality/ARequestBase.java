/*
 * Base for request descriptions that an HTTP caller reads through abstract getters for URI,
 * method, content type, body and expected response type. getHttpHeaders builds a new map on each
 * call and lets putHeaders fill it.
 */
package com.obsadex.common.functionality;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class ARequestBase implements IRequestBase
{
	public abstract String getUri(String baseUri);

	public abstract Type getResponseType();

	public abstract int getHttpMethod();

	public abstract int getHttpContentType();

	public abstract byte[] getHttpContent();

	public final HashMap<String, String> getHttpHeaders()
	{
		HashMap<String, String> _headers = new HashMap<String, String>();
		putHeaders(_headers);
		return _headers;
	}

	public abstract void putHeaders(HashMap<String, String> headers);

}
