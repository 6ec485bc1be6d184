/*
 * Receives the command list as a JSON string under "Value" and turns it into RemoteCommandV2Base
 * objects on request.
 */
package com.obsadex.common.functionality.repository.remotecommandv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.serialization.JsonSerializer;

public final class ResponseGetHostRemoteCommandsV2 extends AResponseObsadex
{

    @Expose
    @SerializedName(value = "Value")
    private String _value;

    /**
     * Parses _value through JsonSerializer on every call; nothing is cached.
     */
    public RemoteCommandV2Base[] getValue()
    {
        return (RemoteCommandV2Base[]) JsonSerializer.deserialize(_value, RemoteCommandV2Base[].class);
    }
}
