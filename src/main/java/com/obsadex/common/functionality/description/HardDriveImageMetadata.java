/*
 * Metadata for a hard drive image: the drive description, whether UEFI firmware was detected, an
 * OS version string and a system partition index. The constructor stamps the HARD_DRIVE_IMAGE
 * code, so FileMetadata.parse maps the serialized form back to this class.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardDriveImageMetadata extends FileMetadata
{
	@Expose
	@SerializedName("HardDrive")
	private HardDrive hardDrive;
	public HardDrive getHardDrive()
	{
		return hardDrive;
	}
	/**
	 * Returns this for chaining, unlike the void setters for the other three fields of this class.
	 */
	public HardDriveImageMetadata setHardDrive(HardDrive hardDrive)
	{
		this.hardDrive = hardDrive;
		return this;
	}
	
	@Expose
	@SerializedName("IsUEFIFirmwareDetected")
	private boolean isUEFIFirmwareDetected;
	public boolean getUEFIFirmwareDetected()
	{
		return isUEFIFirmwareDetected;
	}
	public void setUEFIFirmwareDetected(boolean isUEFIFirmwareDetected)
	{
		this.isUEFIFirmwareDetected = isUEFIFirmwareDetected;
	}
	
	@Expose
	@SerializedName("OSVersion")
	private String oSVersion;
	public String getOSVersion()
	{
		return oSVersion;
	}
	public void setOSVersion(String osVersion)
	{
		this.oSVersion = osVersion;
	}
	
	@Expose
	@SerializedName("SystemPartitionIndex")
	private long systemPartitionIndex;
	public long getSystemPartitionIndex()
	{
		return systemPartitionIndex;
	}
	public void setSystemPartitionIndex(long systemPartitionIndex)
	{
		this.systemPartitionIndex = systemPartitionIndex;
	}	
	
	/**
	 * Sets the type code that FileMetadata.parse uses to pick this class on the second
	 * deserialization pass.
	 */
	public HardDriveImageMetadata()
	{
		setType(CFileMetadataType.HARD_DRIVE_IMAGE);
	}
}
