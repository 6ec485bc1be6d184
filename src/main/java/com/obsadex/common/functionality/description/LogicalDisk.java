/*
 * Describes one logical disk as public fields mapped to JSON keys: drive letter, label, placement
 * and sizes, usage, filesystem and partition type, plus the UUID of a parent drive.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class LogicalDisk
{
	/**
	 * Held as a single char, so only one character is kept.
	 */
	@Expose
	@SerializedName("DriveLetter")
	public char driveLetter;
	
	@Expose
	@SerializedName("Label")
	public String label;

	@Expose
	@SerializedName("Offset")
	public long offset;
	
	@Expose
	@SerializedName("Size")
	public long size;	
	
	@Expose
	@SerializedName("TotalSpace")
	public long totalSpace;	
	
	@Expose
	@SerializedName("UsedSpace")
	public long usedSpace;	
	
	@Expose
	@SerializedName("Filesystem")
	public String filesystem;

	@Expose
	@SerializedName("PartitionType")
	public String partitionType;
	
	@Expose
	@SerializedName("ParentDriveId")
	public UUID parentDriveId;
	
	@Expose
	@SerializedName("IsFakeBackuped")
	public boolean isFakeBackuped;
}
