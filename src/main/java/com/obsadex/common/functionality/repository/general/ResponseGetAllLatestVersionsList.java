package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseGetListRange;

/**
 * 
 * The response for the getting list of the latest versions' request.
 *
 */
public final class ResponseGetAllLatestVersionsList extends AResponseGetListRange {
    /**
     * Entries are FileVersionEntryExt, not the FileVersionEntry used by
     * ResponseFindLatestVersions. The array is null when the key is absent.
     */
    @Expose
    @SerializedName("Entries")
    private FileVersionEntryExt[] entries;

    public FileVersionEntryExt[] getEntries() {
        return entries;
    }
}
