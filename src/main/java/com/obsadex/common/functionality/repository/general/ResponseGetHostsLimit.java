/*
 * Carries one int read from the reply field Value; it is 0 when the reply does not set it.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetHostsLimit extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private int value;

    public int getValue() {
        return value;
    }

}
