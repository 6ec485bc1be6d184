/*
 * Reads the JSON body of a container listing from the stream as an array of OpenStackObjectInfo,
 * one element per object.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.obsadex.common.functionality.AResponseOpenStack;
import com.obsadex.common.serialization.JsonSerializer;

import java.io.IOException;
import java.io.InputStream;

public final class ResponseListContainerObjects extends AResponseOpenStack {

	private final OpenStackObjectInfo[] files;

	public ResponseListContainerObjects(InputStream reader) throws IOException {
		// Deserialization happens once, in the constructor, and any IOException it raises
		// propagates to the caller.
		this.files = (OpenStackObjectInfo[])JsonSerializer.deserialize(reader, OpenStackObjectInfo[].class);
	}

	public final OpenStackObjectInfo[] getFiles() {
		return files;
	}
}
