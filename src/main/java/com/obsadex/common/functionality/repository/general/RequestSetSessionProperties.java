/*
 * Sets one session property, the current host name, by posting it to general/setSessionProperties
 * and reading the reply as ResponseSetSessionProperties.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The session properties request.
 *
 */
public final class RequestSetSessionProperties extends ARequestObsadex {

    /**
     * The Java field hostName_ maps to the JSON key CurrentHostName, not HostName as in the other
     * requests of this package, so renaming either side changes the wire format.
     */
    @Expose
    @SerializedName("CurrentHostName")
    private final String hostName_;

    public RequestSetSessionProperties(UUID sessionUID, String hostName) {
        super(sessionUID);

        hostName_ = hostName;
    }

    public int getOperationType() {
        return 3;
    }

    @Override
    public Type getResponseType() {
        return ResponseSetSessionProperties.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/setSessionProperties";
    }

    @Override
    public int getFunctionType() {
        return 18;
    }
}
