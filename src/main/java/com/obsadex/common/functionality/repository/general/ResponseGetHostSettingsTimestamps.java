/*
 * Holds user and admin timestamps that arrive as text and are converted to long values by
 * DateConverter.getAsLong on the first getter call. Each result is then stored in a paired field,
 * so later calls return it without converting again.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetHostSettingsTimestamps extends AResponseObsadex {

    @Expose
    @SerializedName("UserTimestampUTC")
    private String userTimestampUTCText;
    /**
     * -1 marks "not yet converted"; only getUserTimestampUTC assigns this field.
     */
    private long userTimestampUTC = -1;

    @Expose
    @SerializedName("AdminTimestampUTC")
    private String adminTimestampUTCText;
    private long adminTimestampUTC = -1;

    public long getUserTimestampUTC() {
        if (userTimestampUTC == -1)
            userTimestampUTC = DateConverter.getAsLong(userTimestampUTCText);

        return userTimestampUTC;
    }

    public long getAdminTimestampUTC() {
        if (adminTimestampUTC == -1)
            adminTimestampUTC = DateConverter.getAsLong(adminTimestampUTCText);

        return adminTimestampUTC;
    }

}
