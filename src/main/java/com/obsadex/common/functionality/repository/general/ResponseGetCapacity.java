/*
 * Reads a getCapacity reply, a single long under Value, and returns it unchanged; a missing key
 * reads as 0.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for getCapacity function.
 *
 */
public final class ResponseGetCapacity extends AResponseObsadex {
    @Expose
    @SerializedName("Value")
    private long value;
    
    public long getValue() {
        return value;
    }
}
