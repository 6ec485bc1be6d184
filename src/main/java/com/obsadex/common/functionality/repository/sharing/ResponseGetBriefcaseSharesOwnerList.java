/*
 * Gson target for a reply listing briefcase shares as owner entries; getEntries returns the
 * deserialized array itself, which is null when Entries is missing.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseGetBriefcaseSharesOwnerList extends AResponseObsadex {
	@Expose @SerializedName("Entries") private BriefcaseShareOwnerEntry[] entries;
	
 	public BriefcaseShareOwnerEntry[] getEntries() {
 		return entries;
 	}
 	
 }
