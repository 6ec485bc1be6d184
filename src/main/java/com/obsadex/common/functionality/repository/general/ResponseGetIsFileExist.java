/*
 * Carries the existence flag read from the reply field Value through isValue; the flag is false
 * when that field is missing.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetIsFileExist extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private boolean value; // true if exist

    public boolean isValue() {
        return value;
    }

}
