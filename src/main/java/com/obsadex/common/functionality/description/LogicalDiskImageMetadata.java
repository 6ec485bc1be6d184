/*
 * Metadata for a logical disk image, wrapping one LogicalDisk description. The constructor stamps
 * the LOGICAL_DISK_IMAGE code, so FileMetadata.parse maps the serialized form back to this class.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogicalDiskImageMetadata extends FileMetadata
{
	@Expose
	@SerializedName("LogicalDisk")
	private LogicalDisk logicalDisk;
	public LogicalDisk getLogicalDisk()
	{
		return logicalDisk;
	}
	/**
	 * Returns this so the object can be built in one chained expression.
	 */
	public LogicalDiskImageMetadata setLogicalDisk(LogicalDisk logicalDisk)
	{
		this.logicalDisk = logicalDisk;
		return this;
	}
	
	public LogicalDiskImageMetadata()
	{
		setType(CFileMetadataType.LOGICAL_DISK_IMAGE);
	}
}
