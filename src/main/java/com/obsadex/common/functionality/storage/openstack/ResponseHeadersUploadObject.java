/*
 * Keeps the Etag header returned for an uploaded part or manifest, which is null when the header
 * is absent.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.AResponseHeadersOpenStack;

import java.util.HashMap;

public final class ResponseHeadersUploadObject extends AResponseHeadersOpenStack {

	private final String eTag;

	public ResponseHeadersUploadObject(HashMap<String, String> headers) {
		this.eTag = headers.get("Etag");
	}

	public final String geteTag() {
		return eTag;
	}
}
