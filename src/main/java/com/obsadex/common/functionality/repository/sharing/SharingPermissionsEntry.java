/*
 * Four independent allow flags for a share, exchanged as JSON under the Is...Allowed keys, each
 * with a plain getter and setter.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SharingPermissionsEntry {
	@Expose @SerializedName("IsListAllowed") private boolean listAllowed;
	@Expose @SerializedName("IsReadAllowed") private boolean readAllowed;
	@Expose @SerializedName("IsCreateAllowed") private boolean createAllowed;
	@Expose @SerializedName("IsDeleteAllowed") private boolean deleteAllowed;
	
	/**
	 * The public no-argument constructor lets Gson or a caller build the entry with every flag
	 * false, so a flag missing from the JSON reads as not allowed. The setters check nothing, so
	 * any combination can be sent, such as delete allowed without list.
	 */
	public SharingPermissionsEntry() {
		super();
	}
	
	public boolean isListAllowed() {
		return listAllowed;
	}
		
	public void setListAllowed(boolean listAllowed) {
		this.listAllowed = listAllowed;
	}
		
	public boolean isReadAllowed() {
		return readAllowed;
	}
		
	public void setReadAllowed(boolean readAllowed) {
		this.readAllowed = readAllowed;
	}
	
	public boolean isCreateAllowed() {
		return createAllowed;
	}
		
	public void setCreateAllowed(boolean createAllowed) {
		this.createAllowed = createAllowed;
	}
	
	public boolean isDeleteAllowed() {
		return deleteAllowed;
	}
		
	public void setDeleteAllowed(boolean deleteAllowed) {
		this.deleteAllowed = deleteAllowed;
	}
		
}
