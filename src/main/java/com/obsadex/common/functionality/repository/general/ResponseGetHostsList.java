/*
 * Carries the HostEntry array from the reply field Entries; getEntries returns the same array
 * object.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetHostsList extends AResponseObsadex {

    @Expose
    @SerializedName("Entries")
    private HostEntry[] entries;

    public HostEntry[] getEntries() {
        return entries;
    }

}
