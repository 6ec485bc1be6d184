/*
 * Carries a long read from the reply field Value and returns it unchanged, so it can exceed the
 * int range.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetUsedSpace extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private long value;

    public long getValue() {
        return value;
    }

}
