/*
 * Reads the reply headers of a data download. The X-DataDescription header is unescaped and
 * parsed, reversing what the upload request writes, and Content-Length is parsed into an int.
 */
package com.obsadex.common.functionality.storage;

import com.obsadex.common.datadescription.ADataDescriptionBase;
import com.obsadex.common.functionality.AResponseHeadersObsadex;
import com.obsadex.common.utils.UriFormatter;

import java.util.HashMap;

public final class ResponseHeadersDownloadData extends AResponseHeadersObsadex {

	private final ADataDescriptionBase dataDescription;
	private int contentLength;

	public ResponseHeadersDownloadData(HashMap<String, String> headers) {
		super(headers);
		this.dataDescription = ADataDescriptionBase.parse(
				UriFormatter.unescapeDataString(headers.get("X-DataDescription")));
		// -1 remains when Content-Length is not a valid int, including when the header is absent,
		// because Integer.parseInt(null) throws NumberFormatException, which the catch swallows.
		this.contentLength = -1;

		try {
			this.contentLength = Integer.parseInt(headers.get("Content-Length"));
		} catch (NumberFormatException ex) {
			;
		}
	}

	public final ADataDescriptionBase getDataDescription() {
		return dataDescription;
	}

	public final int getContentLength() {
		return contentLength;
	}
}
