/*
 * Builds the session-scoped request for partial-restore information on a share. The body names the
 * share by UID and narrows it by host name, project name and path, together with an encryption key
 * checksum. All of these are final and set once in the constructor. The reply type is
 * ResponseGetBriefcaseSharePartialRestoreInfo, which carries storage properties, data block UIDs
 * and URLs, and sizes.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestGetBriefcaseSharePartialRestoreInfo extends ARequestObsadex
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
    public Type getResponseType() { return ResponseGetBriefcaseSharePartialRestoreInfo.class; }

    public int getOperationType() { return 0; }

    @Override
    protected String getRelativeUri() { return "sharing/getBriefcaseSharePartialRestoreInfo"; }

    @Override
    public int getFunctionType() { return 203; }

    /**
     * Each argument is stored as given, with no null or format check.
     */
    public RequestGetBriefcaseSharePartialRestoreInfo(UUID sessionUID, UUID shareUID, String hostName, String projectName, String path, String encryptionKeyChecksum)
    {
        super(sessionUID);
        this.shareUID = shareUID;
        this.hostName = hostName;
        this.projectName = projectName;
        this.path = path;
        this.encryptionKeyChecksum = encryptionKeyChecksum;
    }

}
