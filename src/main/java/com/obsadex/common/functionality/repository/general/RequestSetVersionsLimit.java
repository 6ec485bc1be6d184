/*
 * Sends one integer limit under the JSON key Value to general/setVersionsLimit, with
 * ResponseSetVersionsLimit as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for setVersionsLimit function.
 *
 */
public final class RequestSetVersionsLimit extends ARequestObsadex {
    @Expose
    @SerializedName("Value")
    private final int value_;

    public RequestSetVersionsLimit(UUID sessionUID, int value) {
        super(sessionUID);
        
        // Stored without a range check, so zero or negative numbers are sent as given; being an
        // int, it is never null in the payload.
        value_ = value;
    }

    public int getOperationType() {
        return 3;
    }

    @Override
    public Type getResponseType() {
        return ResponseSetVersionsLimit.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/setVersionsLimit";
    }

    @Override
    public int getFunctionType() {
        return 73;
    }
}
