/*
 * Builds the OpenStack authentication request, sending the user name and API key as X-Auth-User
 * and X-Auth-Key on the fixed auth/v1.0 path. ResponseHeadersAuthenticate reads the reply and
 * yields the token that the other OpenStack requests send.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.ARequestHeadersOpenStack;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Request URL looks like: "{BaseUrl}/auth/v1.0".
 */
public final class RequestHeadersAuthenticate extends ARequestHeadersOpenStack {

	@Override
	public final Type getResponseType() {
		return ResponseHeadersAuthenticate.class;
	}

	public final int getOperationType() {
		return 1;
	}

	@Override
	protected final String getRelativeUri() {
		return "auth/v1.0";
	}

	@Override
	public final int getHttpMethod() {
		return 0;
	}

	@Override
	public final int getHttpContentType() {
		return 3;
	}

	@Override
	public final void putHeaders(HashMap<String, String> headers) {
		// Both values are put exactly as given; nothing is converted or escaped, unlike the
		// Obsadex requests.
		headers.put("X-Auth-User", userName);
		headers.put("X-Auth-Key", apiKey);
	}

	private final String userName;
	private final String apiKey;

	public RequestHeadersAuthenticate(String userName, String apiKey) {
		this.userName = userName;
		this.apiKey = apiKey;
	}
}
