/*
 * Reads a findFilesPaths reply and exposes the Value array of path strings that Gson fills.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for findFilesPaths function.
 *
 */
public final class ResponseFindFilesPaths extends AResponseObsadex {
    @Expose
    @SerializedName("Value")
    private String[] value;
    
    /**
     * Returns the array itself, or null if Value was absent from the reply.
     */
    public String[] getValue() {
        return value;
    }
}
