/*
 * Builds the session-scoped request for regular-restore information on a share. Its body fields
 * and operation code match the partial-restore request exactly. The only differences are the
 * relative URI, function code 202 and ResponseGetBriefcaseShareRegularRestoreInfo as the reply
 * type.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetBriefcaseShareRegularRestoreInfo extends ARequestObsadex
{

    @Expose
    @SerializedName(value = "ShareUID")
    private final UUID shareUID;

    @Expose
    @SerializedName(value = "HostName")
    private final String hostName;

    @Expose
    @SerializedName(value = "ProjectName")
    private final String projectName;

    @Expose
    @SerializedName(value = "Path")
    private final String path;

    @Expose
    @SerializedName(value = "EncryptionKeyChecksum")
    private final String encryptionKeyChecksum;

    @Override
    public Type getResponseType() { return ResponseGetBriefcaseShareRegularRestoreInfo.class; }

    public int getOperationType() { return 0; }

    @Override
    protected String getRelativeUri() { return "sharing/getBriefcaseShareRegularRestoreInfo"; }

    @Override
    public int getFunctionType() { return 202; }

    /**
     * Each argument is stored as given, with no null or format check; the session UID goes to the
     * base class.
     */
    public RequestGetBriefcaseShareRegularRestoreInfo(UUID sessionUID, UUID shareUID, String hostName, String projectName, String path, String encryptionKeyChecksum)
    {
        super(sessionUID);
        this.shareUID = shareUID;
        this.hostName = hostName;
        this.projectName = projectName;
        this.path = path;
        this.encryptionKeyChecksum = encryptionKeyChecksum;
    }

}
