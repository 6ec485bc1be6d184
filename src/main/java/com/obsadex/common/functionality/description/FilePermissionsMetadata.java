/*
 * File metadata with permission bits, owner and group names and a link path; the constructor
 * stamps the PERMISSIONS code, so FileMetadata.parse maps the serialized form back to this class.
 * Each setter returns this, so values can be set in one chained expression.
 */
package com.obsadex.common.functionality.description;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilePermissionsMetadata extends FileMetadata
{
	@Expose
	@SerializedName("Permissions")
	private int permissions;
	public int getPermissions()
	{
		return permissions;
	}
	/**
	 * Returns this for chaining; the same pattern holds for the owner, group, link path and
	 * isOther setters.
	 */
	public FilePermissionsMetadata setPermissions(int permissions)
	{
		this.permissions = permissions;
		return this;
	}
	
	@Expose
	@SerializedName("OwnerName")
	private String ownerName;
	public String getOwnerName()
	{
		return ownerName;
	}
	public FilePermissionsMetadata setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
		return this;
	}
	
	@Expose
	@SerializedName("GroupName")
	private String groupName;
	public String getGroupName()
	{
		return groupName;
	}
	public FilePermissionsMetadata setGroupName(String groupName)
	{
		this.groupName = groupName;
		return this;
	}
	
	@Expose
	@SerializedName("LinkPath")
	private String linkPath;
	public String getLinkPath()
	{
		return linkPath;
	}
	public FilePermissionsMetadata setLinkPath(String linkPath)
	{
		this.linkPath = linkPath;
		return this;
	}

	private boolean isOther;
	public boolean isOther()
	{
		return isOther;
	}
	public FilePermissionsMetadata setIsOther(boolean isOther)
	{
		this.isOther = isOther;
		return this;
	}
	
	/**
	 * Sets the type code that FileMetadata.parse uses to pick this class on the second
	 * deserialization pass.
	 */
	public FilePermissionsMetadata()
	{
		setType(CFileMetadataType.PERMISSIONS);
	}
}
