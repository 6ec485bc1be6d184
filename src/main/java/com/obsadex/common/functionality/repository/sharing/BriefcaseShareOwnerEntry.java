/*
 * Data holder for one owner-side share entry, holding member name, shared path, permissions and
 * two dates. Each date travels in JSON as a string and is also held as a long that is converted on
 * demand. A getter converts the string through DateConverter on its first call and caches the
 * result. A setter writes the string and resets the cache to -1, so the next read converts again.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;

import java.util.UUID;

public class BriefcaseShareOwnerEntry
{

	@Expose
	@SerializedName(value = "ShareUID")
	private UUID shareUID;

	@Expose
	@SerializedName(value = "ShareName")
	private String shareName;

	@Expose
	@SerializedName(value = "CreationDateUTC")
	private String creationDateUTC_;
	private long creationDateUTC = -1;

	@Expose
	@SerializedName(value = "MemberName")
	private String memberName;

	@Expose
	@SerializedName(value = "SharedPath")
	private String sharedPath;

	@Expose
	@SerializedName(value = "Permissions")
	private SharingPermissionsEntry permissions;

	@Expose
	@SerializedName(value = "ExpirationDateUTC")
	private String expirationDateUTC_;
	/**
	 * Same -1 scheme as creationDateUTC, paired with expirationDateUTC_.
	 */
	private long expirationDateUTC = -1;

	public BriefcaseShareOwnerEntry() {}

    public UUID getShareUID() { return shareUID; }
    public void setShareUID(UUID shareUID) { this.shareUID = shareUID; }

	public String getShareName() { return shareName; }
	public void setShareName(String shareName) { this.shareName = shareName; }

	/**
	 * After Gson fills creationDateUTC_, the long is still -1, so the first call converts. Later
	 * calls return the cached value until the setter resets it.
	 */
	public long getCreationDateUTC() {
		if (creationDateUTC == -1) {
			creationDateUTC = DateConverter.getAsLong(creationDateUTC_);
		}
		return creationDateUTC;
	}

	/**
	 * Writes the string form, which is the field that is serialized, and clears the cached value.
	 */
	public void setCreationDateUTC(long creationDateUTC) { this.creationDateUTC_ = DateConverter.getAsString(creationDateUTC); this.creationDateUTC = -1; }

	public String getMemberName() { return memberName; }
	public void setMemberName(String memberName) { this.memberName = memberName; }

	public String getSharedPath() { return sharedPath; }
	public void setSharedPath(String sharedPath) { this.sharedPath = sharedPath; }

	public SharingPermissionsEntry getPermissions() { return permissions; }
	public void setPermissions(SharingPermissionsEntry permissions) { this.permissions = permissions; }

	public long getExpirationDateUTC() {
		if (expirationDateUTC == -1) {
			expirationDateUTC = DateConverter.getAsLong(expirationDateUTC_);
		}
		return expirationDateUTC;
	}

	/**
	 * Mirrors setCreationDateUTC: stores the string form and clears the cached long.
	 */
	public void setExpirationDateUTC(long expirationDateUTC) { this.expirationDateUTC_ = DateConverter.getAsString(expirationDateUTC); this.expirationDateUTC = -1; }
}
