/*
 * Reads a version lookup reply as two flags, IsFound and IsVerified, which Gson maps onto boolean
 * fields.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for the version lookup.
 *
 */
public final class ResponseFindVersion extends AResponseObsadex {
    /**
     * Primitive booleans default to false, so a reply missing either key reads as not found or not
     * verified.
     */
    @Expose
    @SerializedName("IsFound")
    private boolean found;
    
    @Expose
    @SerializedName("IsVerified")
    private boolean verified;
    
    public boolean isFound() {
        return found;
    }
    
    public boolean isVerified() {
        return verified;
    }
}
