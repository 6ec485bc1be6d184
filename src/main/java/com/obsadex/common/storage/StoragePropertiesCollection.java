package com.obsadex.common.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The storage assigned to an account, one key per kind of storage; the repository fills one of
 * them. JSON form:
 * <pre>
 * {
 *   "ObsadexDataStoresProperties": { "Servers": ["DataStoresService.svc"], "TokenUID": "0f8fad5b-d9cb-469f-a165-70867728950e" },
 *   "OpenStackProperties": null,
 *   "AmazonS3Properties": null
 * }
 * </pre>
 * Keys left out or null are skipped. The member objects are described in ObsadexDataStoresProperties,
 * OpenStackProperties and AmazonS3Properties.
 */
public final class StoragePropertiesCollection {

	@Expose
	@SerializedName("ObsadexDataStoresProperties")
	private ObsadexDataStoresProperties obsadexDataStoresProperties;

	@Expose
	@SerializedName("OpenStackProperties")
	private OpenStackProperties openStackProperties;

	@Expose
	@SerializedName("AmazonS3Properties")
	private AmazonS3Properties amazonS3Properties;

	public StoragePropertiesCollection() {
		;
	}

	/**
	 * When more than one kind is filled, the first in the order data stores, OpenStack, Amazon S3
	 * wins.
	 * 
	 * @return the assigned storage properties, or null when none is filled
	 */
	public StorageProperties getStorageProperties() {
		if (obsadexDataStoresProperties != null) {
			return obsadexDataStoresProperties;
		}
		if (openStackProperties != null) {
			return openStackProperties;
		}
		return amazonS3Properties;
	}
}
