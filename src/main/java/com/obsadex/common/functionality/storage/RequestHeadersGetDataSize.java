/*
 * Asks for the size of a data block by sending its UID and data type as headers, with no body. The
 * reply is parsed into ResponseHeadersGetDataSize, which reads the size and a lock status.
 */
package com.obsadex.common.functionality.storage;

import com.obsadex.common.functionality.ARequestHeadersObsadex;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

public final class RequestHeadersGetDataSize extends ARequestHeadersObsadex {

	public final int getOperationType() {
		return 1;
	}

	@Override
	public final Type getResponseType() {
		return ResponseHeadersGetDataSize.class;
	}

	@Override
	protected final String getRelativeUri() {
		return "v1_0/getDataSize";
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public final int getHttpContentType() {
		return 3;
	}

	@Override
	protected final void putHeaders_(HashMap<String, String> headers) {
		// A null data block UID throws NullPointerException here, when the headers are built; the
		// data type is written as its decimal text.
		headers.put("X-DataBlockUID", dataBlockUID.toString());
		headers.put("X-DataType", Integer.toString(dataType));
	}

	private final UUID dataBlockUID;
	private final int dataType;

	public RequestHeadersGetDataSize(String userName, UUID sessionUID, UUID dataBlockUID, int dataType) {
		super(userName, sessionUID);
		this.dataBlockUID = dataBlockUID;
		this.dataType = dataType;
	}

	public final UUID getDataBlockUID() {
		return dataBlockUID;
	}

	public final int getDataType() {
		return dataType;
	}
}
