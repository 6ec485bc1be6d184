package com.obsadex.common.storage;

import java.util.UUID;

/**
 * Object keys of data blocks in OpenStack and Amazon S3 storage:
 * <pre>
 * userContainerName/dataBlockUID/dataType.data
 * userContainerName/dataBlockUID/dataType.description
 * </pre>
 * '/'-separated, without a leading slash. A description key never starts with a data key followed
 * by '/', so it is not taken as a segment of an OpenStack manifest.
 */
public final class StorageUnixPath {

	private StorageUnixPath() {
		;
	}

	/**
	 * @param userContainerName container name of the user
	 * @param dataBlockUID data block UID
	 * @param dataType data type
	 * @param description true for the description of the block, false for its data
	 * @return object key
	 */
	public static String getPath(String userContainerName, UUID dataBlockUID, int dataType, boolean description) {
		return userContainerName + '/' + dataBlockUID + '/' + dataType + (description ? ".description" : ".data");
	}
}
