/*
 * Fixed snapshot of an ARequestBase: the URI, method, content type, headers and body are read once
 * in the constructor and exposed through getters.
 */
package com.obsadex.common.net;

import com.obsadex.common.functionality.ARequestBase;

import java.util.HashMap;

public class HttpRequest
{
	private final String uri;
	
	private final int method;
	
	private final int contentType;
	
	private final HashMap<String, String> headers;
	
	private final byte[] content;
	
	public HttpRequest(String uri, ARequestBase request)
	{
		// The stored URI is what the request's getUri returns for the given string.
		this.uri = request.getUri(uri);
		this.method = request.getHttpMethod();
		this.contentType = request.getHttpContentType();
		this.content = request.getHttpContent();
		this.headers = request.getHttpHeaders();
	}
	
	public final String getUri()
	{
		return uri;
	}
	
	public final int getMethod()
	{
		return method;
	}
	
	public final int getContentType()
	{
		return contentType;
	}
	
	/**
	 * The map and array are kept as the request returned them, so changes made through these
	 * getters affect every holder.
	 */
	public final HashMap<String, String> getHeaders()
	{
		return headers;
	}
	
	public final byte[] getContent()
	{
		return content;
	}
}
