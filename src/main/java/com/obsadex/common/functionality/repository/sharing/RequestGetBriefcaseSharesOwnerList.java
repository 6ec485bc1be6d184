/*
 * Builds the session-scoped request for the owner-side list of briefcase shares. It has no body
 * fields, only the session UID passed to the base, and names ResponseGetBriefcaseSharesOwnerList
 * as the type of its reply.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetBriefcaseSharesOwnerList extends ARequestObsadex
{

    @Override
    public Type getResponseType()
    {
        return ResponseGetBriefcaseSharesOwnerList.class;
    }

    public int getOperationType() { return 1; }

    @Override
    protected String getRelativeUri() { return "sharing/getBriefcaseSharesOwnerList"; }

    @Override
    public int getFunctionType() { return 402; }

    public RequestGetBriefcaseSharesOwnerList(UUID sessionUID)
    {
        super(sessionUID);
    }

}
