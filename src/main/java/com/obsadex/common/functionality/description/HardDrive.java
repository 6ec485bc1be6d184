/*
 * Describes one physical drive as public fields mapped to JSON keys: names, sector size, total
 * size, partition style, an id and the logical disks on it.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class HardDrive
{
	@Expose
	@SerializedName("Name")
	public String name;
	
	@Expose
	@SerializedName("DeviceName")
	public String deviceName;
	
	@Expose
	@SerializedName("SectorSize")
	public int sectorSize;		
	
	@Expose
	@SerializedName("Size")
	public long size;
	
	/**
	 * One LogicalDisk entry for each logical disk held in this array, serialized as a JSON array.
	 */
	@Expose
	@SerializedName("LogicalDisks")
	public LogicalDisk[] logicalDisks;
	
	@Expose
	@SerializedName("PartitionStyle")
	public String partitionStyle;
	
	@Expose
	@SerializedName("Id")
	public UUID id;
}
