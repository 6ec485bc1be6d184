package com.obsadex.client.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class intended to provide functionality useful to facilitate common HTTP related operations.
 */
public final class HttpUtil {
	//
	// CLASS
	//
	
	/** Hash map used to translate a content type to a string value. */
	private final static HashMap<Integer, String> CONTENT_TYPES = initializeContentTypes();

	/**
	 * Initialize the content type translation hash map.
	 * 
	 * @return A {@link HashMap} that maps content types to strings.
	 */
	private static HashMap<Integer, String> initializeContentTypes() {
		HashMap<Integer, String> _contentTypes;
		
		_contentTypes = new HashMap<Integer, String>();
		// Keys 0, 1, 2 and 5 are the only content types known; 3 and 4 have no string form, so
		// lookups for them return null.
		_contentTypes.put(0, "application/json");
		_contentTypes.put(1, "text/xml");
		_contentTypes.put(2, "application/octet-stream");
		_contentTypes.put(5, "application/x-www-form-urlencoded");
		
		return _contentTypes;
	}
	
	//
	// CONSTRUCTORS
	//
	
	/** Force a private constructor to prevent instantiation. */
	private HttpUtil() {
	}
	
	//
	// PUBLIC
	//

	/**
	 * Translate the HTTP (web) method into its string equivalent.
	 * 
	 * @param method The HTTP method specified as a numeric constant: 0 GET, 1 POST, 3 OPTIONS, 4 PUT, as the clients read it.
	 * @return The method specified in string format; the number itself for any other code.
	 */
	public static String getMethodAsString(int method) {
		switch (method) {
		case 0: return "GET";
		case 1: return "POST";
		case 3: return "OPTIONS";
		case 4: return "PUT";
		default: return String.valueOf(method);
		}
	}
	
	/**
	 * Get the content-type in the equivalent string format.
	 * 
	 * @param contentType The content type to translate.
	 * @return The content type in string format; <code>null</code> when the content type is not known.
	 */
	public static String getContentTypeAsString(int contentType) {
		return CONTENT_TYPES.get(contentType);
	}
	
	/**
	 * Get the content type specified as a string in it's numeric equivalent.
	 * 
	 * @param contentType The content type in string format.
	 * @return The content type in numeric format; will return 4 if no equivalent exists for the string representation.
	 */
	public static int getAsContentType(String contentType) {
		if (contentType != null) {
			for (Map.Entry<Integer, String> _e : CONTENT_TYPES.entrySet()) {
		        // Matching ignores case, so "Text/XML" yields 1. The values are distinct, so at
		        // most one entry can match even though HashMap order is unspecified.
		        if (_e.getValue().toLowerCase().equalsIgnoreCase(contentType.toLowerCase()))
		        {
		            return _e.getKey();
		        }
		    }
		}

	    // 4 is not a key in the map, so passing this result back to getContentTypeAsString yields
	    // null.
	    return 4;
	}
	
	/**
	 * Get the host specified in the url.
	 * 
	 * @param url The url to get the host from.
	 * @return The host; empty string if host not found.
	 */
	public static String getHost(String url) {
		int _prot;
		int _end;
		int _port;
		
		if ((url == null) || (url.length() == 0)) {
			return "";
		}
		
		_prot = url.indexOf("://");
		_prot = _prot == -1 ? 0 : _prot + 3;
		_end = url.indexOf('/', _prot);
		_end = _end >= 0 ? _end : url.length();
		_port =  url.indexOf(':', _prot);
		// A colon ends the host only when it comes before the first slash. The example above gives
		// "a.b", and a colon in the path is ignored.
		_end = ((_port > 0) && (_port < _end)) ? _port : _end;
				
		return url.substring(_prot, _end);
	}
	
	/**
	 * Get the protocol specified in the url.
	 * 
	 * @param url The url to get the protocol from. If this value is empty, this method will return
	 *        <code>defaultProtocol</code>.
	 * @param defaultProtocol The default protocol to return if a protocol can not be found in <code>url</code>; if
	 *        <code>null</code>, "http" returned.
	 * @return The protocol specified in the url; if not found, <code>defaultProtocol</code> will be returned.
	 */
	public static String getProtocol(String url, String defaultProtocol) {
		int _prot;
				
		defaultProtocol = defaultProtocol == null ? "http" : defaultProtocol;
		
		if ((url == null) || (url.length() == 0)) {
			return defaultProtocol;
		}
		
		_prot = url.indexOf("://");
		if (_prot == -1)
		{
			return defaultProtocol;
		}
		return url.substring(0, _prot);
	}
	
	/**
	 * <p>Get the port specified in the url; this method will return <code>defaultPort</code> when the port is not
	 * specified and the protocol is not HTTPS.</p><p>When no port is specified for HTTPS, 443 is returned.</p>
	 * 
	 * @param url The url to get the port from. If this value is empty, this method will return <code>defaultPort</code>.
	 * @param defaultPort The default port to return if a port can not be found in <code>url</code>; if negative, 80 is
	 *        used.
	 * @return The port specified in <code>url</code>; if not found, 443 for HTTPS or <code>defaultPort</code>
	 *         otherwise.
	 */
	public static int getPort(String url, int defaultPort) {
		int _prot;
		boolean _https;
		int _port;
		int _end;
		
		defaultPort = defaultPort < 0 ? 80 : defaultPort;
		
		if ((url == null) || (url.length() == 0)) {
			return defaultPort;
		}

		_prot = url.indexOf("://");
		// Only an exact lowercase "https" scheme selects the 443 default.
		_https = _prot == -1 ? false : "https".equals(url.substring(0, _prot));
		_prot = _prot == -1 ? 0 : _prot + 3;
		_port =  url.indexOf(':', _prot);
		// A trailing colon, as in "host:", counts as no port.
		if ((_port != -1) && (_port != url.length() - 1))
		{
			_end = url.indexOf('/', _prot);
			_end = _end >= 0 ? _end : url.length();
			// A colon after the first slash belongs to the path, so no port was given.
			if (_end < _port)
			{
				return _https ? 443 : defaultPort;
			}
			try
			{
				return Integer.parseInt(url.substring(_port + 1, _end));
			}
			catch(Throwable e)
			{
				return defaultPort;
			}
		}
		//
		// default port
		//
		return _https ? 443 : defaultPort;
	}
}
