/*
 * Describes an upload of data into a data block starting at a destination offset. The block UID,
 * data type, offset and a serialized data description are all sent as headers. The constructor
 * fixes sourceLength at -1 and no header carries it, so getSourceLength always returns -1. Reply
 * headers map to ResponseHeadersUploadData.
 */
package com.obsadex.common.functionality.storage;

import com.obsadex.common.datadescription.ADataDescriptionBase;
import com.obsadex.common.functionality.ARequestHeadersObsadex;
import com.obsadex.common.utils.UriFormatter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

public final class RequestHeadersUploadData extends ARequestHeadersObsadex {

	public final int getOperationType() {
		return 2;
	}

	@Override
	public final Type getResponseType() {
		return ResponseHeadersUploadData.class;
	}

	@Override
	protected final String getRelativeUri() {
		return "v1_0/uploadData";
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public final int getHttpContentType() {
		return 2;
	}

	@Override
	protected final void putHeaders_(HashMap<String, String> headers) {
		headers.put("X-DataBlockUID", dataBlockUID.toString());
		headers.put("X-DataType", Integer.toString(dataType));
		headers.put("X-DestinationOffset", Long.toString(destinationOffset));
		// The description is turned into a string by ADataDescriptionBase.getAsString and then
		// escaped with UriFormatter.escapeDataString. ResponseHeadersDownloadData reverses this
		// with unescapeDataString followed by parse, so the two encodings must stay in step.
		headers.put("X-DataDescription", UriFormatter.escapeDataString(ADataDescriptionBase.getAsString(dataDescription)));
	}

	private final UUID dataBlockUID;
	private final int dataType;
	private final long sourceLength;
	private final long destinationOffset;
	private final ADataDescriptionBase dataDescription;

	public RequestHeadersUploadData(String userName, UUID sessionUID, UUID dataBlockUID, int dataType,
			ADataDescriptionBase dataDescription, long destinationOffset) {
		super(userName, sessionUID);
		this.dataBlockUID = dataBlockUID;
		this.dataType = dataType;
		// Not a constructor parameter: the length is always set to -1 here.
		this.sourceLength = -1;
		this.dataDescription = dataDescription;
		this.destinationOffset = destinationOffset;
	}

	public final UUID getDataBlockUID() {
		return dataBlockUID;
	}

	public final int getDataType() {
		return dataType;
	}

	public final long getSourceLength() {
		return sourceLength;
	}

	public final long getDestinationOffset() {
		return destinationOffset;
	}

	public final ADataDescriptionBase getDataDescription() {
		return dataDescription;
	}
}
