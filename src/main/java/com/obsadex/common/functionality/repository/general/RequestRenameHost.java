/*
 * Carries a host rename for one session. The constructor stores the current and new host names,
 * Gson writes them as HostName and NewHostName, and the overrides give the general/renameHost
 * path, the ResponseRenameHost reply type and fixed codes.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for renameHost function.
 *
 */
public final class RequestRenameHost extends ARequestObsadex {
    @Expose
    @SerializedName("HostName")
    private final String hostName_;
    
    @Expose
    @SerializedName("NewHostName")
    private final String newHostName_;

    public RequestRenameHost(UUID sessionUID, String hostName, String newHostName) {
        super(sessionUID);
        
        // Both names are stored as given, with no null or equality check.
        hostName_ = hostName;
        newHostName_ = newHostName;
    }

    public int getOperationType() {
        return 2;
    }

    @Override
    public Type getResponseType() {
        return ResponseRenameHost.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/renameHost";
    }

    @Override
    public int getFunctionType() {
        return 61;
    }
}
