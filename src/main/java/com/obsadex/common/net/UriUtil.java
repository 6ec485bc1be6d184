/*
 * Joins URL parts into a string, and splits a URL into protocol, host and port through reference
 * holders, falling back to a host-name lookup when parsing fails.
 */
package com.obsadex.common.net;

import com.obsadex.common.referencedatatypes.R_String;
import com.obsadex.common.referencedatatypes.R_boolean;
import com.obsadex.common.referencedatatypes.R_int;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.URI;

public class UriUtil
{
	public static String parseUrl(String protocol, String host, int port, String serviceName)
	{
		// A null or blank host yields an empty string, whatever the other parts are.
		final String _h = (host == null) ? null : host.trim();
		
		if (_h == null || _h.length() == 0)
		{
			return "";
		}
		else
		{
			final String _p = (protocol == null) ? null : protocol.trim();
			final String _sn = (serviceName == null) ? null : serviceName.trim();
			
			StringBuilder _sb = new StringBuilder();
			
			_sb.append((_p == null || _p.length() == 0) ? "http://" : (_p + "://")).append(_h);
			
			if (port > 0)
			{
				_sb.append(":").append(port);
			}
			
			if (_sn != null && _sn.length() > 0)
			{
				_sb.append("/").append(_sn);
			}
			
			return _sb.toString();
		}
	}
	
	public static boolean parseUrl(String url, R_String protocol, R_String host, R_int port)
	{
		port.set(0);
		protocol.set("");
		host.set("");
		
		return false;
	}

	public static boolean parseUrl(String url, R_String protocol, R_String host, R_int port, R_boolean isDefaultPort, R_String message)
	{
		boolean b = false;
		
		isDefaultPort.set(false);
		message.set("");
		
		String _h = null;
		
		try
		{
			URI _u = new URI(url);
			
			port.set(_u.getPort());
			protocol.set(_u.getScheme());
			host.set(_h = _u.getHost());
			
			// URI.getPort returns -1 when no port is written, and both -1 and the scheme's
			// standard port (443 for https, else 80) count as default; a URL with no scheme makes
			// toLowerCase throw, which leads into the fallback.
			int _dp = ("https".equals(protocol.get().toLowerCase()) ? 443 : 80);
			
			isDefaultPort.set( (port.get() == -1 || port.get() == _dp) );
			
			b = true;
		}
		catch(Throwable e)
		{
			message.set(e.getMessage());
			
			port.set(0);
			protocol.set("");
			host.set("");
			
			try
			{
				// Example: "myhost" parses with no scheme and no host, so the whole URL string is
				// resolved; getByName does a name lookup and can block.
				final String _n = (_h != null) ? _h : url;
				
				if (_n == null)
				{
					throw new UnknownHostException("host is null");
				}
				
				InetAddress _ip = InetAddress.getByName(_n);
				
				host.set(_ip.getHostName());
				
				/* the name resolves, so the raw URL is kept as the host */
				host.set(url);
				
				b = true;
			}
			catch(Throwable ex)
			{
				message.set(ex.getMessage());
				
				// If the lookup fails too, the parts stay empty or zero and message holds the
				// lookup error.
				isDefaultPort.set(false);
			}
		}
		
		return b;
	}
}
