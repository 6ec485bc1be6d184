/*
 * Captures X-Auth-Token, X-Storage-Token and X-Storage-Url from the OpenStack authentication
 * reply, each null when its header is missing. The auth token is what the download, list and
 * upload requests take as their authToken argument.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.AResponseHeadersOpenStack;

import java.util.HashMap;

public final class ResponseHeadersAuthenticate extends AResponseHeadersOpenStack {

	private final String authToken;
	private final String storageToken;
	private final String storageUrl;

	public ResponseHeadersAuthenticate(HashMap<String, String> headers) {
		this.authToken = headers.get("X-Auth-Token");
		this.storageToken = headers.get("X-Storage-Token");
		this.storageUrl = headers.get("X-Storage-Url");
	}

	public final String getAuthToken() {
		return authToken;
	}

	public final String getStorageToken() {
		return storageToken;
	}

	public final String getStorageUrl() {
		return storageUrl;
	}
}
