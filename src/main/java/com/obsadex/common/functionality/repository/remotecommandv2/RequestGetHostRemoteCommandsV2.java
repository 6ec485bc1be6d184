/*
 * Builds the session-scoped request that fetches host remote commands. It has no body fields; only
 * the session UID is passed to the base. It names ResponseGetHostRemoteCommandsV2 as the type of
 * the reply.
 */
package com.obsadex.common.functionality.repository.remotecommandv2;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetHostRemoteCommandsV2 extends ARequestObsadex
{

    @Override
    public Type getResponseType()
    {
        return ResponseGetHostRemoteCommandsV2.class;
    }

    public int getOperationType() { return 1; }

    @Override
    protected String getRelativeUri() { return "remoteCommandV2/getHostRemoteCommandV2"; }

    @Override
    public int getFunctionType() { return 3500; }

    public  RequestGetHostRemoteCommandsV2(UUID sessionUID)
    {
        super(sessionUID);
    }

}
