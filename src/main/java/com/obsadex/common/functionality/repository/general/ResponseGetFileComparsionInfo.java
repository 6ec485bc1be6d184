/*
 * Carries size, checksum and modification date for a file at a domain level and a global level,
 * with Gson filling each field from its serialized name. The two dates arrive as text and become
 * long values only when their getters are first called, and each result is kept in a paired field
 * that has no serialized name. All other values pass through their getters unchanged.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetFileComparsionInfo extends AResponseObsadex {

    @Expose
    @SerializedName("DomainSize")
    private long domainSize;

    @Expose
    @SerializedName("DomainModificationDateUTC")
    private String domainModificationDateUTCText;
    /**
     * Starts at -1, the marker that getDomainModificationDateUTC reads as "text not yet
     * converted".
     */
    private long domainModificationDateUTC = -1;

    @Expose
    @SerializedName("DomainChecksum")
    private String domainChecksum;

    @Expose
    @SerializedName("DomainBlocksCount")
    private int domainBlocksCount;

    /**
     * Initialised to -1 rather than the int default of 0, so it reads -1 unless a value is
     * assigned.
     */
    @Expose
    @SerializedName("DomainBackupMethod")
    private int domainBackupMethod = -1;

    @Expose
    @SerializedName("GlobalSize")
    private long globalSize;

    @Expose
    @SerializedName("GlobalModificationDateUTC")
    private String globalModificationDateUTCText;
    private long globalModificationDateUTC = -1;

    @Expose
    @SerializedName("GlobalChecksum")
    private String globalChecksum;

    public long getDomainSize() {
        return domainSize;
    }

    public long getDomainModificationDateUTC() {
        // Converts once and keeps the result; if the conversion itself returns -1, this check
        // stays true and the text is converted again on every call.
        if (domainModificationDateUTC == -1)
            domainModificationDateUTC = DateConverter.getAsLong(domainModificationDateUTCText);

        return domainModificationDateUTC;
    }

    public String getDomainChecksum() {
        return domainChecksum;
    }

    public int getDomainBlocksCount() {
        return domainBlocksCount;
    }

    public int getDomainBackupMethod() {
        return domainBackupMethod;
    }

    public long getGlobalSize() {
        return globalSize;
    }

    public long getGlobalModificationDateUTC() {
        if (globalModificationDateUTC == -1)
            globalModificationDateUTC = DateConverter.getAsLong(globalModificationDateUTCText);

        return globalModificationDateUTC;
    }

    public String getGlobalChecksum() {
        return globalChecksum;
    }

}
