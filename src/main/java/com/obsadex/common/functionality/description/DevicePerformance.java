/*
 * Holds a device's performance settings as public fields serialized under their annotated JSON
 * names. Instances come either from the no-argument constructor with preset values or as
 * field-by-field copies of another instance.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevicePerformance
{	
	@Expose
	@SerializedName("CoreUsageLimit")
	public int coreUsageLimit;
	
	@Expose
	@SerializedName("UploadLimit")
	public int uploadLimit;
	
	@Expose
	@SerializedName("DownloadLimit")
	public int downloadLimit;
	
	@Expose
	@SerializedName("Priority")
	public int priority;
	
	@Expose
	@SerializedName("DiskUsageLimit")
	public boolean diskUsageLimit;
	
	@Expose
	@SerializedName("MaxCore")
	public int maxCore;
	
	/**
	 * Copies every field, so later changes to the source do not affect this instance; a null
	 * source fails at once with a NullPointerException naming the argument.
	 */
	public DevicePerformance(DevicePerformance performance)
	{
		if (performance == null)
			throw new NullPointerException("performance");
				
		this.coreUsageLimit = performance.coreUsageLimit;
		this.uploadLimit = performance.uploadLimit;
		this.downloadLimit = performance.downloadLimit;
		this.priority = performance.priority;
		this.diskUsageLimit = performance.diskUsageLimit;
		this.maxCore = performance.maxCore;
	}
	
	/**
	 * Sets the three limit fields and maxCore to -1 and diskUsageLimit to false; priority is not
	 * assigned, so it stays 0, the value of CPriority.LOWEST.
	 */
	public DevicePerformance()
	{
		this.coreUsageLimit = -1;
		this.uploadLimit = -1;
		this.downloadLimit = -1;
		this.diskUsageLimit = false;
		this.maxCore = -1;
	}
}
