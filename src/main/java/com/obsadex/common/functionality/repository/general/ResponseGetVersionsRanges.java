/*
 * Carries VersionsRangeEntry items from the reply field Entries; each item holds a first and a
 * last version id.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetVersionsRanges extends AResponseObsadex {

    @Expose
    @SerializedName("Entries")
    private VersionsRangeEntry[] entries;

    public VersionsRangeEntry[] getEntries() {
        return entries;
    }

}
