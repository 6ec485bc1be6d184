/*
 * Gson target for a reply listing briefcase shares as member entries; getEntries returns the
 * deserialized array itself, which is null when Entries is missing.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseGetBriefcaseSharesMemberList extends AResponseObsadex {
 	@Expose @SerializedName("Entries") private BriefcaseShareMemberEntry[] entries;
 	
 	public BriefcaseShareMemberEntry[] getEntries() {
 		return entries;
 	}
 	
 }
