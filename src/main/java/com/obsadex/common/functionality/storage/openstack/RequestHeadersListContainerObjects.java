/*
 * Lists the objects of an OpenStack container, with the auth token as its only header.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.ARequestHeadersOpenStack;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Request URL looks like: "{BaseUrl}/{ContainerName}?format=json".
 * The JSON format provides the object size and hash fields.
 */
public final class RequestHeadersListContainerObjects extends ARequestHeadersOpenStack {

	public final int getOperationType() {
		return 1;
	}

	@Override
	public final Type getResponseType() {
		return ResponseListContainerObjects.class;
	}

	@Override
	protected final String getRelativeUri() {
		// The format query is built into the relative URI itself. The JSON reply is what
		// ResponseListContainerObjects reads as an OpenStackObjectInfo array. The container name
		// is appended unescaped.
		return containerName + "?format=json";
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
		headers.put("X-Auth-Token", authToken);
	}

	private final String authToken;
	private final String containerName;

	public RequestHeadersListContainerObjects(String authToken, String containerName) {
		this.authToken = authToken;
		this.containerName = containerName;
	}
}
