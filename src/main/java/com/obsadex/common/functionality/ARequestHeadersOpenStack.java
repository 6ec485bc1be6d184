/*
 * Request base with no body whose URI is the base URI alone when the relative path is null, and
 * base, slash, path otherwise.
 */
package com.obsadex.common.functionality;

public abstract class ARequestHeadersOpenStack extends ARequestBase
{
	protected abstract String getRelativeUri();

	@Override
	public byte[] getHttpContent()
	{
		return null;
	}

	@Override
	public String getUri(String baseUri)
	{
		return getRelativeUri() == null ? baseUri : (baseUri + '/' + getRelativeUri());
	}

}
