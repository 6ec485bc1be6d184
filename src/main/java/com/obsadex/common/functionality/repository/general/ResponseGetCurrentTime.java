/*
 * Reads the current time from a reply as a string. On the first getValue call it turns that string
 * into a long through DateConverter and caches the result.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

/**
 * 
 * The response for the getting current time request.
 *
 */
public final class ResponseGetCurrentTime extends AResponseObsadex {
    @Expose
    @SerializedName("Value")
    private String value_;
    
    private long value = -1;
    
    public long getValue() {
        // -1 means not yet converted. A conversion result of -1 is not kept, so later calls
        // convert again.
        if (value == -1) {
            value = DateConverter.getAsLong(value_);
        }
        
        return value;
    }
}
