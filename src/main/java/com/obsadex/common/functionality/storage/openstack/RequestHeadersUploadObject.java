/*
 * Builds one upload request, either for a part of a segmented object or, when partNumber is -1,
 * for the manifest object that ties the parts together. The part number decides both the path
 * built in getRelativeUri and whether putHeaders adds X-Object-Manifest, so these two methods must
 * treat -1 the same way.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.ARequestHeadersOpenStack;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Chunked upload of a file: each part is uploaded to
 * "{BaseUrl}/{ContainerName}/{ObjectName}/{PartNumber}", where PartNumber is
 * zero-padded to 10 digits (e.g. "0000000001").
 * A part number of -1 uploads the manifest object "{BaseUrl}/{ContainerName}/{ObjectName}"
 * with the header X-Object-Manifest = {ContainerName}/{ObjectName}/
 */
public final class RequestHeadersUploadObject extends ARequestHeadersOpenStack {

	public final int getOperationType() {
		return 2;
	}

	@Override
	public final Type getResponseType() {
		return ResponseHeadersUploadObject.class;
	}

	@Override
	protected final String getRelativeUri() {
		if (partNumber == -1) {
			return containerName + '/' + objectName;
		}

		final String tmpSource = String.valueOf(partNumber);
		final String tmpFormat = "0000000000";
		// Left-pads with as many zeros as the number lacks to reach ten characters, e.g. part 42
		// takes 10 - 2 = 8 zeros and gives "0000000042". Positive int values have at most ten
		// digits, so the padding count never goes negative for them.
		final String partName = tmpFormat.substring(0, tmpFormat.length() - tmpSource.length()) + tmpSource;
		return containerName + '/' + objectName + '/' + partName;
	}

	@Override
	public final int getHttpMethod() {
		return 4;
	}

	@Override
	public final int getHttpContentType() {
		return 2;
	}

	@Override
	public final void putHeaders(HashMap<String, String> headers) {
		headers.put("X-Auth-Token", authToken);
		if (partNumber == -1) {
			// The manifest value ends in a slash so that it names the prefix every part path above
			// shares, e.g. box/file/ covers box/file/0000000001.
			headers.put("X-Object-Manifest", containerName + '/' + objectName + '/');
		}
	}

	private final String authToken;
	private final String containerName;
	private final String objectName;
	private final int partNumber;

	public RequestHeadersUploadObject(String authToken, String containerName, String objectName, int partNumber) {
		this.authToken = authToken;
		this.containerName = containerName;
		this.objectName = objectName;
		this.partNumber = partNumber;
	}
}
