/*
 * Carries a virtual host rename with the same HostName and NewHostName payload and operation type
 * as RequestRenameHost. The two differ only in the general/renameVirtualHost path, the
 * ResponseRenameVirtualHost reply type and the function code.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for renameVirtualHost function.
 *
 */
public final class RequestRenameVirtualHost extends ARequestObsadex {
    @Expose
    @SerializedName("HostName")
    private final String hostName_;
    
    @Expose
    @SerializedName("NewHostName")
    private final String newHostName_;

    public RequestRenameVirtualHost(UUID sessionUID, String hostName, String newHostName) {
        super(sessionUID);
        
        // Names are kept as passed; nothing here checks that they differ or are non-null.
        hostName_ = hostName;
        newHostName_ = newHostName;
    }

    public int getOperationType() {
        return 2;
    }

    @Override
    public Type getResponseType() {
        return ResponseRenameVirtualHost.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/renameVirtualHost";
    }

    @Override
    public int getFunctionType() {
        return 84;
    }
}
