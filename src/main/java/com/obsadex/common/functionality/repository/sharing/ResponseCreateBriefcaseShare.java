/*
 * Reply to share creation, carrying the new share's UID and its creation time as a string.
 * getCreationDateUTC converts that string to a long once and caches it, using -1 as the mark for
 * not yet converted.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

import java.util.UUID;

public final class ResponseCreateBriefcaseShare extends AResponseObsadex {

	@Expose
    @SerializedName(value = "ShareUID")
	private UUID shareUID;

	@Expose
    @SerializedName(value = "CreationDateUTC")
	private String creationDateUTC_;
	private long creationDateUTC = -1;

	public ResponseCreateBriefcaseShare() {}

	public UUID getShareUID() { return shareUID; }
	public long getCreationDateUTC() {
		if (creationDateUTC == -1) {
			creationDateUTC = DateConverter.getAsLong(creationDateUTC_);
		}
		return creationDateUTC;
	}
}
