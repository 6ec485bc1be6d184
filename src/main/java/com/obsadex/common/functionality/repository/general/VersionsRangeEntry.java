/*
 * Holds a pair of version ids read from FirstVersionId and LastVersionId; the getters return both
 * as received, with no reordering or range check between them.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

final public class VersionsRangeEntry {

    @Expose
    @SerializedName("FirstVersionId")
    private int firstVersionId;

    @Expose
    @SerializedName("LastVersionId")
    private int lastVersionId;

    public int getFirstVersionId() {
        return firstVersionId;
    }

    public int getLastVersionId() {
        return lastVersionId;
    }

}
