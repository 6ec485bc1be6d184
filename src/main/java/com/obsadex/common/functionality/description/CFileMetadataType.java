/*
 * Integer codes for FileMetadata's "Type" field, each set by one subclass constructor and mapped
 * back to that subclass by FileMetadata.parse.
 */
package com.obsadex.common.functionality.description;

public final class CFileMetadataType
{
	/**
	 * @see FilePermissionsMetadata
	 */
	public static final int PERMISSIONS = 10;
	
	/**
	 * @see HardDriveImageMetadata
	 */
	public static final int HARD_DRIVE_IMAGE = 20;
	
	/**
	 * @see LogicalDiskImageMetadata
	 */
	public static final int LOGICAL_DISK_IMAGE = 30;
}
