/*
 * Builds the session-scoped request for the member-side list of briefcase shares. It has no body
 * fields, only the session UID passed to the base, and names ResponseGetBriefcaseSharesMemberList
 * as the type of its reply.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetBriefcaseSharesMemberList extends ARequestObsadex {

    @Override
    public Type getResponseType()
    {
        return ResponseGetBriefcaseSharesMemberList.class;
    }

    public int getOperationType() { return 1; }

    @Override
    protected String getRelativeUri() { return "sharing/getBriefcaseSharesMemberList"; }

    @Override
    public int getFunctionType() { return 403; }

    public RequestGetBriefcaseSharesMemberList(UUID sessionUID)
    {
        super(sessionUID);
    }

}
