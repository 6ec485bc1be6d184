package com.obsadex.common.storage;

import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.serialization.JsonSerializer;

/**
 * Where the data blocks of an account are stored, as the repository assigns it at sign-in.
 * RemoteStorage picks the storage implementation by the exact class of these properties, so an
 * instance is always one of ObsadexDataStoresProperties, OpenStackProperties or
 * AmazonS3Properties.
 *
 * The repository sends them either as the object "StoragePropertiesCollection" or, in older
 * replies, as the string "StorageProperties" holding the same object as JSON text, e.g.
 * <pre>
 * "StorageProperties": "{\"ObsadexDataStoresProperties\":{\"Servers\":[\"DataStoresService.svc\"],\"TokenUID\":\"...\"}}"
 * </pre>
 * See StoragePropertiesCollection for the keys.
 */
public abstract class StorageProperties {

	protected StorageProperties() {
		;
	}

	/**
	 * Parses the "StorageProperties" string of a repository reply.
	 * 
	 * @param data JSON text of a StoragePropertiesCollection
	 * @return storage properties, or null when data is null or empty or names no storage
	 * @throws ObsadexException the text is not a storage properties collection
	 */
	public static StorageProperties parse(String data) throws ObsadexException {
		if (data == null || data.length() == 0) {
			return null;
		}
		try {
			final StoragePropertiesCollection _collection = JsonSerializer.deserialize(data, StoragePropertiesCollection.class);
			return (_collection == null) ? null : _collection.getStorageProperties();
		} catch (Throwable e) {
			throw ObsadexException.newInstance(e);
		}
	}
}
