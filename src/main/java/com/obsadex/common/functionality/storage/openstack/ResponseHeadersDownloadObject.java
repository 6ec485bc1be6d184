/*
 * Reads the Etag and Content-Length from the reply to an object download.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.AResponseHeadersOpenStack;

import java.util.HashMap;

public final class ResponseHeadersDownloadObject extends AResponseHeadersOpenStack {

	private final String eTag;
	private final long size;

	public ResponseHeadersDownloadObject(HashMap<String, String> headers) {
		this.eTag = headers.get("Etag");
		// There is no fallback: a missing or non-numeric Content-Length throws
		// NumberFormatException.
		this.size = Long.parseLong(headers.get("Content-Length"));
	}

	public final String getETag() {
		return eTag;
	}

	public final long getSize() {
		return size;
	}
}
