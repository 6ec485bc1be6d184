/*
 * Reply to an upload request; it reads no headers of its own and only passes the map to the base
 * class.
 */
package com.obsadex.common.functionality.storage;

import com.obsadex.common.functionality.AResponseHeadersObsadex;

import java.util.HashMap;

public final class ResponseHeadersUploadData extends AResponseHeadersObsadex {

	public ResponseHeadersUploadData(HashMap<String, String> headers) {
		super(headers);
	}
}
