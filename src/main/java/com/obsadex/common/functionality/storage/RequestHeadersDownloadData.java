/*
 * Describes a download of part of a data block in which every parameter travels as an HTTP header
 * and none in a body. The constructor stores the values and putHeaders_ copies them into the
 * header map as strings. The caller gives the byte offset to start from and the largest size to
 * return, and ResponseHeadersDownloadData parses the reply headers.
 */
package com.obsadex.common.functionality.storage;

import com.obsadex.common.functionality.ARequestHeadersObsadex;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

public final class RequestHeadersDownloadData extends ARequestHeadersObsadex {

	public final int getOperationType() {
		return 1;
	}

	@Override
	public final Type getResponseType() {
		return ResponseHeadersDownloadData.class;
	}

	@Override
	protected final String getRelativeUri() {
		return "v1_0/downloadData";
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public final int getHttpContentType() {
		return 2;
	}

	@Override
	protected final void putHeaders_(HashMap<String, String> headers) {
		// The token header is optional: a null token leaves it out entirely, while every other
		// header is always written.
		if (tokenUID != null) {
			headers.put("X-TokenUID", tokenUID.toString());
		}

		// The data block UID has no null check, so a null UID fails here with a
		// NullPointerException when the headers are built, not in the constructor.
		headers.put("X-DataBlockUID", dataBlockUID.toString());
		headers.put("X-DataType", Integer.toString(dataType));
		// Numbers go out as decimal text, e.g. an offset of 4096 and a limit of 65536 give
		// X-SourceOffset: 4096 and X-MaxDataSize: 65536.
		headers.put("X-SourceOffset", Long.toString(sourceOffset));
		headers.put("X-MaxDataSize", Long.toString(maxDataSize));
	}

	private final UUID tokenUID;
	private final UUID dataBlockUID;
	private final int dataType;
	private final long sourceOffset;
	private final long maxDataSize;

	public RequestHeadersDownloadData(String userName, UUID tokenUID, UUID sessionUID, UUID dataBlockUID, int dataType,
			long sourceOffset, long maxDataSize) {
		super(userName, sessionUID);
		this.tokenUID = tokenUID;
		this.dataBlockUID = dataBlockUID;
		this.dataType = dataType;
		this.sourceOffset = sourceOffset;
		this.maxDataSize = maxDataSize;
	}

	public final UUID getTokenUID() {
		return tokenUID;
	}

	public final UUID getDataBlockUID() {
		return dataBlockUID;
	}

	public final int getDataType() {
		return dataType;
	}

	public final long getSourceOffset() {
		return sourceOffset;
	}

	public final long getMaxDataSize() {
		return maxDataSize;
	}
}
