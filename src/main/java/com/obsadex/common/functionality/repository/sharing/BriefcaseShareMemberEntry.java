/*
 * Plain data holder for one member-side share entry: share UID, share name, owner name and
 * permissions, each mapped by Gson to a capitalised JSON key. The no-argument constructor and the
 * setters let Gson or callers fill it. No field is checked or derived from another.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public final class BriefcaseShareMemberEntry
{

	@Expose
	@SerializedName(value = "ShareUID")
	private UUID ShareUID;

	@Expose
	@SerializedName(value = "ShareName")
	private String shareName;

	@Expose
	@SerializedName(value = "OwnerName")
	private String ownerName;

	@Expose
	@SerializedName(value = "Permissions")
	private SharingPermissionsEntry permissions;

	public BriefcaseShareMemberEntry() {}

    public UUID getShareUID() { return ShareUID; }
    public void setShareUID(UUID shareUID) { ShareUID = shareUID; }

	public String getShareName() { return shareName; }
	public void setShareName(String shareName) { this.shareName = shareName; }

	public String getOwnerName() { return ownerName; }
	public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

	public SharingPermissionsEntry getPermissions() { return permissions; }
	public void setPermissions(SharingPermissionsEntry permissions) { this.permissions = permissions; }
}
