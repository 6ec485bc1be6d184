/*
 * Wraps one FileVersionEntry read from the reply field Entry, unlike the Value name that
 * ResponseGetFileLatestVersion uses.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetVersionInfo extends AResponseObsadex {

    @Expose
    @SerializedName("Entry")
    private FileVersionEntry entry;

    public FileVersionEntry getEntry() {
        return entry;
    }

}
