package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseGetListRange;

/**
 * Built on AResponseGetListRange, unlike the sibling list replies based on AResponseObsadex.
 */
final public class ResponseGetLatestVersionsList extends AResponseGetListRange {

    @Expose
    @SerializedName("Entries")
    private FileVersionEntry[] entries;

    public FileVersionEntry[] getEntries() {
        return entries;
    }
    
}
