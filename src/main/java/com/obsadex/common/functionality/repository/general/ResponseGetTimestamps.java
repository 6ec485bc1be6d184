/*
 * Holds hosts, properties and versions timestamps that arrive as text. Each getter converts only
 * its own text with DateConverter.getAsLong on first use and stores the long in a paired field.
 * The three values are independent, so calling one getter leaves the other two unconverted.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetTimestamps extends AResponseObsadex {

    @Expose
    @SerializedName("HostsTimestampUTC")
    private String hostsTimestampUTCText;
    /**
     * -1 is the "not yet converted" marker that getHostsTimestampUTC checks.
     */
    private long hostsTimestampUTC = -1;

    @Expose
    @SerializedName("PropertiesTimestampUTC")
    private String propertiesTimestampUTCText;
    private long propertiesTimestampUTC = -1;

    @Expose
    @SerializedName("VersionsTimestampUTC")
    private String versionsTimestampUTCText;
    private long versionsTimestampUTC = -1;

    public long getHostsTimestampUTC() {
        // A conversion result of -1 is indistinguishable from the marker, so it is converted again
        // on the next call.
        if (this.hostsTimestampUTC == -1)
            this.hostsTimestampUTC = DateConverter.getAsLong(this.hostsTimestampUTCText);

        return this.hostsTimestampUTC;
    }

    public long getPropertiesTimestampUTC() {
        if (this.propertiesTimestampUTC == -1)
            this.propertiesTimestampUTC = DateConverter.getAsLong(this.propertiesTimestampUTCText);

        return this.propertiesTimestampUTC;
    }

    public long getVersionsTimestampUTC() {
        if (this.versionsTimestampUTC == -1)
            this.versionsTimestampUTC = DateConverter.getAsLong(this.versionsTimestampUTCText);

        return this.versionsTimestampUTC;
    }

}
