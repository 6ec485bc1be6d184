/*
 * Sends a host's scheduled tasks as one string under Value, together with HostName, to
 * general/updateScheduledTasks and reads the reply as ResponseUpdateScheduledTasks.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * 
 * The request for updateScheduledTasks function.
 *
 */
public final class RequestUpdateScheduledTasks extends ARequestObsadex {
    @Expose
    @SerializedName("HostName")
    private final String hostName_;
    
    @Expose
    @SerializedName("Value")
    private final String value_;

    public RequestUpdateScheduledTasks(UUID sessionUID, String hostName, String value) {
        super(sessionUID);
        
        hostName_ = hostName;
        // The tasks arrive here already encoded as text. RequestUpdateScheduledTasksV2 instead
        // sends a typed ScheduledTaskV2 array under the same Value key.
        value_ = value;
    }

    public int getOperationType() {
        return 3;
    }

    @Override
    public Type getResponseType() {
        return ResponseUpdateScheduledTasks.class;
    }

    @Override
    protected String getRelativeUri() {
        return "general/updateScheduledTasks";
    }

    @Override
    public int getFunctionType() {
        return 22;
    }
}
