/*
 * Builds the session-scoped request that deletes one briefcase share, identified by the UID sent
 * in the body under "ShareUID". The session UID goes to the base class. The reply type is
 * ResponseDeleteBriefcaseShare, which has no fields of its own.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestDeleteBriefcaseShare extends ARequestObsadex {

    @Expose
    @SerializedName(value = "ShareUID")
    private final UUID shareUID;

    @Override
    public Type getResponseType()
    {
        return ResponseDeleteBriefcaseShare.class;
    }

    public int getOperationType() { return 4; }

    @Override
    protected String getRelativeUri() { return "sharing/deleteBriefcaseShare"; }

    @Override
    public int getFunctionType() {return 401; }

    public RequestDeleteBriefcaseShare(UUID sessionUID, UUID shareUID)
    {
        super(sessionUID);
        this.shareUID = shareUID;
    }

}
