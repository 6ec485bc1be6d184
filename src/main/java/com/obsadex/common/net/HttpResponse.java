/*
 * Holds a response's content-type code, body stream and headers exactly as given to the
 * constructor.
 */
package com.obsadex.common.net;

import java.io.InputStream;
import java.util.HashMap;

public class HttpResponse
{
	private final int contentType;
	
	private InputStream content;
	
	private final HashMap<String, String> headers;
	
	public HttpResponse(int contentType, InputStream content, HashMap<String, String> headers)
	{
		this.contentType = contentType;
		this.content = content;
		this.headers = headers;
	}
	
	public final int getContentType()
	{
		return contentType;
	}
	
	/**
	 * The stream is handed out unread; whoever reads it consumes it for every holder.
	 */
	public final InputStream getContent()
	{
		return content;
	}
	
	public final HashMap<String, String> getHeaders()
	{
		return headers;
	}
}
