/*
 * Read-only Gson record describing one host: its name, whether it is a virtual device, a hardware
 * id and a description; absent keys leave nulls and false.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HostEntry
{
	@Expose
	@SerializedName("HostName")
	private String		hostName;
	@Expose
	@SerializedName("IsVirtualDevice")
	private boolean		virtualDevice;
	@Expose
	@SerializedName("HardwareId")
	private String		hardwareId;
	@Expose
	@SerializedName("Description")
	private String	description;

	public String getHostName()
	{
		return hostName;
	}

	public boolean isVirtualDevice()
	{
		return virtualDevice;
	}

	public String getHardwareId()
	{
		return hardwareId;
	}

	public String getDescription()
	{
		return description;
	}
}
