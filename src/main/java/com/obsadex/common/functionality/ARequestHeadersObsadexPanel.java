/*
 * Request base that turns two subclass-filled maps into a URL query and a form-style body. Each
 * map is built lazily on first use and held in an R_Object, and the query string or body bytes
 * derived from it are cached as well. After the string is built its map is cleared, leaving only
 * the cached result. putHeaders is final and empty, so no HTTP headers are sent.
 */
package com.obsadex.common.functionality;

import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_String;

import java.util.HashMap;
import java.util.Map;

public abstract class ARequestHeadersObsadexPanel extends ARequestBase
{
	protected abstract String getRelativeUri();

	protected abstract void putHeadersToContent(HashMap<String, String> headers);

	protected abstract void putHeadersToUri(HashMap<String, String> headers);

	private R_Object<HashMap<String, String>> r_hContent;

	private final HashMap<String, String> getHeadersFromContent()
	{
		// A null holder means the map has not been built; once built, putHeadersToContent is not
		// called again.
		if(r_hContent == null)
		{
			HashMap<String, String> _headers = new HashMap<>();
			r_hContent = new R_Object<>();
			r_hContent.set(_headers);
			putHeadersToContent(r_hContent.get());
		}
		return r_hContent.get();
	}

	private R_Object<HashMap<String, String>> r_hUri;

	private final HashMap<String, String> getHeadersFromUri()
	{
		if(r_hUri == null)
		{
			HashMap<String, String> _headers = new HashMap<>();
			r_hUri = new R_Object<>();
			r_hUri.set(_headers);
			putHeadersToUri(r_hUri.get());
		}
		return r_hUri.get();
	}

	private R_String r_uri;

	private final String getUri()
	{
		// A holder is used so that a computed null result (no pairs) is cached and not recomputed.
		if(r_uri == null)
		{
			r_uri = new R_String();
			HashMap<String, String> _headers = getHeadersFromUri();
			if(_headers.size() == 0)
			{
				r_uri.set(null);
			}
			else
			{
				StringBuilder _sb = new StringBuilder();
				boolean _f = true;
				for (Map.Entry<String, String> _e : _headers.entrySet())
				{
					// Pairs are written as-is with no escaping, in HashMap iteration order; {a=1,
					// b=2} gives "?a=1&b=2" or "?b=2&a=1".
					_sb.append(_f ? "?" : "&").append(_e.getKey()).append("=").append(_e.getValue());
					_f = false;
				}
				_headers.clear();
				r_uri.set(_sb.toString());
			}
		}
		return r_uri.get();
	}

	@Override
	public final String getUri(String baseUri)
	{
		// With no query pairs, base "b" and path "x" give "b/x?render_format=json"; with "?a=1" it
		// becomes "b/x?a=1&render_format=json".
		return baseUri + '/' + getRelativeUri() + (getUri() == null ? "?" : getUri() + "&") + "render_format=json";
	}

	@Override
	public final void putHeaders(HashMap<String, String> headers)
	{
	}

	private R_Object<byte[]> r_content;

	@Override
	public final byte[] getHttpContent()
	{
		if(r_content == null)
		{
			r_content = new R_Object<>();
			HashMap<String, String> _headers = getHeadersFromContent();
			if(_headers.size() == 0)
			{
				r_content.set(null);
			}
			else
			{
				StringBuilder _sb = new StringBuilder();
				boolean _f = true;
				for (Map.Entry<String, String> _e : _headers.entrySet())
				{
					// Same format as the query but without a leading "?", then encoded as UTF-8.
					_sb.append(_f ? "" : "&").append(_e.getKey()).append("=").append(_e.getValue());
					_f = false;
				}
				_headers.clear();
				r_content.set(UTF8Converter.getBytes(_sb.toString()));
			}
		}
		return r_content.get();
	}
}
