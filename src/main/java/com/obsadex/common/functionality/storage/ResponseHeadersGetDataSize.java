/*
 * Parses the reply to RequestHeadersGetDataSize. X-DataSize must hold a valid long, and
 * X-DataStatus, when present, is normalized to 0, 1 or 2 from either a number or a
 * case-insensitive name.
 */
package com.obsadex.common.functionality.storage;

import com.obsadex.common.functionality.AResponseHeadersObsadex;

import java.util.HashMap;

public final class ResponseHeadersGetDataSize extends AResponseHeadersObsadex {

	private final long dataSize;
	private int dataStatus;

	public ResponseHeadersGetDataSize(HashMap<String, String> headers) {
		super(headers);
		// There is no fallback here: a missing or non-numeric X-DataSize throws
		// NumberFormatException out of the constructor.
		this.dataSize = Long.parseLong(headers.get("X-DataSize"));
		// -1 survives only when the X-DataStatus header is absent; every other path assigns 0, 1
		// or 2.
		dataStatus = -1;

		String tmpDataStatus = headers.get("X-DataStatus");
		if (tmpDataStatus != null) {
			try {
				dataStatus = Integer.parseInt(tmpDataStatus);
				switch (dataStatus) {
				case 0:
				case 1:
					// OK
					break;

				default:
					// Unrecognized status values are mapped to the "unknown" status.
					dataStatus = 2;
					break;
				}
			} catch (NumberFormatException ex) {
				// If data status isn't an integer, try to parse its name
				final String tmpDataStatusString = tmpDataStatus.toLowerCase();
				if ("Unlocked".toLowerCase().equals(tmpDataStatusString)) {
					dataStatus = 0;
				} else if ("LockedOrNotFound".toLowerCase().equals(tmpDataStatusString)) {
					dataStatus = 1;
				} else {
					dataStatus = 2;
				}
			}
		}
	}

	public final long getDataSize() {
		return dataSize;
	}

	public final int getDataStatus() {
		return dataStatus;
	}
}
