/*
 * Carries the FileVersionEntry array from the reply field Entries; getEntries returns the same
 * array object this reply holds.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetFileVersionsList extends AResponseObsadex {

    @Expose
    @SerializedName("Entries")
    private FileVersionEntry[] entries;

    public FileVersionEntry[] getEntries() {
        return entries;
    }

}
