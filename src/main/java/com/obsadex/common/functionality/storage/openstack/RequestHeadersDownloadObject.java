/*
 * Fetches a byte range of one object in an OpenStack container. The object is addressed by
 * container and object name in the path, and the auth token and Range go in headers.
 * ResponseHeadersDownloadObject reads the reply headers.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.ARequestHeadersOpenStack;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Request URL looks like: "{BaseUrl}/{ContainerName}/{ObjectName}".
 */
public final class RequestHeadersDownloadObject extends ARequestHeadersOpenStack {

	public final int getOperationType() {
		return 1;
	}

	@Override
	public final Type getResponseType() {
		return ResponseHeadersDownloadObject.class;
	}

	@Override
	protected final String getRelativeUri() {
		// The names are joined without escaping, so a slash inside either one becomes part of the
		// path.
		return containerName + '/' + objectName;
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
		// Both bounds are sent as given, e.g. start 0 and end 1023 give "bytes=0-1023". HTTP
		// ranges include the end index, so this asks for 1024 bytes.
		headers.put("Range", "bytes=" + startIndex + '-' + endIndex);
	}

	private final String authToken;
	private final String containerName;
	private final String objectName;
	private final long startIndex;
	private final long endIndex;

	public RequestHeadersDownloadObject(String authToken, String containerName, String objectName, long startIndex, long endIndex) {
		this.authToken = authToken;
		this.containerName = containerName;
		this.objectName = objectName;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}
