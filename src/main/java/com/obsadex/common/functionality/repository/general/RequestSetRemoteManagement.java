/*
 * Sends a single boolean under the JSON key Value to general/setRemoteManagement for the session,
 * with ResponseSetRemoteManagement as the reply type. Unlike the host-related requests here, it
 * names no host.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for setRemoteManagement function.
 *
 */
public final class RequestSetRemoteManagement extends ARequestObsadex {
    @Expose
    @SerializedName("Value")
    private final boolean value_;

    public RequestSetRemoteManagement(UUID sessionUID, boolean value) {
        super(sessionUID);
        
        // A primitive boolean, so the payload holds true or false and is never null.
        value_ = value;
    }

    public int getOperationType() {
        return 3;
    }

    @Override
    public Type getResponseType() {
        return ResponseSetRemoteManagement.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/setRemoteManagement";
    }

    @Override
    public int getFunctionType() {
        return 2548;
    }
}
