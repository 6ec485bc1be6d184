/*
 * Sends a settings value for one named host to general/setHostSettings, pairing the HostName and
 * Value JSON fields, and names ResponseSetHostSettings as the reply type.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for setHostSettings function.
 *
 */
public final class RequestSetHostSettings extends ARequestObsadex {
    @Expose
    @SerializedName("HostName")
    private final String hostName_;
    
    @Expose
    @SerializedName("Value")
    private final String value_;

    public RequestSetHostSettings(UUID sessionUID, String hostName, String value) {
        super(sessionUID);
        
        hostName_ = hostName;
        // The value is opaque text at this level; whatever format it has is produced by the caller
        // and passed through untouched.
        value_ = value;
    }

    public int getOperationType() {
        return 3;
    }

    @Override
    public Type getResponseType() {
        return ResponseSetHostSettings.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/setHostSettings";
    }

    @Override
    public int getFunctionType() {
        return 65;
    }
}
