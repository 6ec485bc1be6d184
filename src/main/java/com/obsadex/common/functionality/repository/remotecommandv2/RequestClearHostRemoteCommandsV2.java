/*
 * Builds the session-scoped request for clearing host remote commands. The session UID goes to the
 * base class, and the only body field is one timestamp, sent under "LatestRemoteCommandTimestamp".
 * The reply type is ResponseClearHostRemoteCommandsV2, which has no fields of its own.
 */
package com.obsadex.common.functionality.repository.remotecommandv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestClearHostRemoteCommandsV2 extends ARequestObsadex
{
    @Expose
    @SerializedName(value = "LatestRemoteCommandTimestamp")
    private final long _latestRemoteCommandTimestamp;

    @Override
    public Type getResponseType()
    {
        return ResponseClearHostRemoteCommandsV2.class;
    }

    public int getOperationType() { return 4; }

    @Override
    protected String getRelativeUri() { return "remoteCommandV2/requestClearHostRemoteCommandsV2"; }

    @Override
    public int getFunctionType() { return 3501; }

    public RequestClearHostRemoteCommandsV2(UUID sessionUID, long lastRemoteCommandTimestamp)
    {
        super(sessionUID);
        this._latestRemoteCommandTimestamp = lastRemoteCommandTimestamp;
    }

}
