/*
 * Integer codes for HTTP body formats, carried by HttpRequest and HttpResponse as plain ints.
 */
package com.obsadex.common.net;

public final class CHttpContentType
{
	public static final int JSON = 0;
	
	public static final int XML = 1;
	
	public static final int BINARY = 2;
	
	public static final int NONE = 3;
	
	public static final int UNKNOWN = 4;
	
	public static final int URL_ENCODED = 5;
}
