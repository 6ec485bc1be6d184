/*
 * Builds the session-scoped request that creates a briefcase share from a share name, a member
 * name, a shared path, permissions and an expiration time. Every body field is final and set once
 * in the constructor. The expiration arrives as a long and is turned there into its DateConverter
 * string, the same form BriefcaseShareOwnerEntry stores. The reply type is
 * ResponseCreateBriefcaseShare.
 */
package com.obsadex.common.functionality.repository.sharing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.ARequestObsadex;

import java.lang.reflect.Type;
import java.util.UUID;

public final class RequestCreateBriefcaseShare extends ARequestObsadex
{

    @Expose
    @SerializedName(value = "ShareName")
    private final String shareName;

    @Expose
    @SerializedName(value = "MemberName")
    private final String memberName;

    @Expose
    @SerializedName(value = "SharedPath")
    private final String sharedPath;

    @Expose
    @SerializedName(value = "Permissions")
    private final SharingPermissionsEntry permissions;

    @Expose
    @SerializedName(value = "ExpirationDateUTC")
    private final String expirationDateUTC;

    @Override
    public Type getResponseType()
    {
        return ResponseCreateBriefcaseShare.class;
    }

    public int getOperationType() { return 0; }

    @Override
    protected String getRelativeUri() { return "sharing/createBriefcaseShare"; }

    @Override
    public int getFunctionType() { return 400; }

    public RequestCreateBriefcaseShare(UUID sessionUID, String shareName, String memberName, String sharedPath, SharingPermissionsEntry permissions, long expirationDateUTC)
    {
        super(sessionUID);
        this.shareName = shareName;
        this.memberName = memberName;
        this.sharedPath = sharedPath;
        this.permissions = permissions;
        // Converted here so the JSON carries the string form under "ExpirationDateUTC" rather than
        // the raw number.
        this.expirationDateUTC = DateConverter.getAsString(expirationDateUTC);
    }

}
