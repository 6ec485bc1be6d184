/*
 * Carries a FileVersionEntry array from the reply field Entries, with the same layout as
 * ResponseGetFileVersionsList; getEntries returns the array itself.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetVersionsList extends AResponseObsadex {

    @Expose
    @SerializedName("Entries")
    private FileVersionEntry[] entries;

    public FileVersionEntry[] getEntries() {
        return entries;
    }

}
