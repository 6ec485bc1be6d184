/*
 * Reads a findLatestVersions reply and exposes the Entries array of FileVersionEntry items filled
 * by Gson.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for findLatestVersions function.
 *
 */
public final class ResponseFindLatestVersions extends AResponseObsadex {
    @Expose
    @SerializedName("Entries")
    private FileVersionEntry[] entries;
    
    /**
     * Returns the internal array; null when Entries was missing from the reply.
     */
    public FileVersionEntry[] getEntries() {
        return entries;
    }
}
