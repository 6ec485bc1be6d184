/*
 * Reply to RequestCreateVersion holding the new version id, which is null when VersionUID is
 * missing.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseCreateVersion extends AResponseObsadex {
	@Expose @SerializedName("VersionUID") private UUID versionUID;

	public UUID getVersionUID() {
		return versionUID;
	}
	
}
