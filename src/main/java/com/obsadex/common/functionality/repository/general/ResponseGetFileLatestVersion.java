/*
 * Wraps a single FileVersionEntry that Gson reads from the reply field named Value; getValue
 * returns that object, or null if the field was absent.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetFileLatestVersion extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private FileVersionEntry value;

    public FileVersionEntry getValue() {
        return value;
    }

}
