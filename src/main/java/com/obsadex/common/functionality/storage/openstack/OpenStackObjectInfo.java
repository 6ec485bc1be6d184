/*
 * One entry of an OpenStack container listing in JSON. Gson maps the bytes, content_type, hash and
 * name members onto these fields, and ResponseListContainerObjects deserializes an array of them.
 */
package com.obsadex.common.functionality.storage.openstack;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class OpenStackObjectInfo {

	@SerializedName("bytes")
	@Expose
	private long size;

	@SerializedName("content_type")
	@Expose
	private String contentType;

	@SerializedName("hash")
	@Expose
	private String hash;

	@SerializedName("name")
	@Expose
	private String name;

	public final long getSize() {
		return size;
	}

	public final String getContentType() {
		return contentType;
	}

	public final String getHash() {
		return hash;
	}

	public final String getName() {
		return name;
	}
}
