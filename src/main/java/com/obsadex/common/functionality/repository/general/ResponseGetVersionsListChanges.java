/*
 * Carries an array of FileVersionChangeEntry items read from the reply field Entries; getEntries
 * returns that same array object.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetVersionsListChanges extends AResponseObsadex {

    @Expose
    @SerializedName("Entries")
    private FileVersionChangeEntry[] entries;

    public FileVersionChangeEntry[] getEntries() {
        return entries;
    }

}
