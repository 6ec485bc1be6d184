/*
 * Sends a host's scheduled tasks as a ScheduledTaskV2 array to general/updateScheduledTasksV2. It
 * keeps the HostName and Value keys, the reply type and the function code of
 * RequestUpdateScheduledTasks. Only the path and the shape of Value differ, so callers read both
 * replies the same way.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;
import com.obsadex.common.functionality.description.ScheduledTaskV2;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestUpdateScheduledTasksV2 extends ARequestObsadex {
    @Expose
    @SerializedName("HostName")
    private final String _hostName;
    
    @Expose
    @SerializedName("Value")
    private final ScheduledTaskV2[] _value;

    public RequestUpdateScheduledTasksV2(UUID sessionUID, String hostName, ScheduledTaskV2[] value) {
        super(sessionUID);
        
        _hostName = hostName;
        // The array reference is stored, not copied, so changing its elements before the request
        // is serialized changes what is sent.
        _value = value;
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
        return "general/updateScheduledTasksV2";
    }

    @Override
    public int getFunctionType() {
        return 22;
    }
}
