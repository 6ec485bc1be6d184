/*
 * Builds the session-scoped request for a share's encryption settings, sending only the share UID
 * in the body. Its reply, ResponseGetBriefcaseShareEncryptionSettings, carries the method code and
 * the salt and password strings.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetBriefcaseShareEncryptionSettings extends ARequestObsadex
{

    @Expose
    @SerializedName(value = "ShareUID")
    private final UUID shareUID;

    @Override
    public Type getResponseType()
    {
        return ResponseGetBriefcaseShareEncryptionSettings.class;
    }

    public int getOperationType() { return 1; };

    @Override
    protected String getRelativeUri() { return "sharing/getBriefcaseShareEncryptionSettings"; };

    @Override
    public int getFunctionType() { return 404; }

    /**
     * Both UIDs are stored as given; the session UID is handed to the base class.
     */
    public RequestGetBriefcaseShareEncryptionSettings(UUID sessionUID, UUID shareUID)
    {
        super(sessionUID);
        this.shareUID = shareUID;
    }

}
