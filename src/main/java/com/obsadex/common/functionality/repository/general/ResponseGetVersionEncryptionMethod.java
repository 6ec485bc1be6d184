/*
 * Carries an int from the reply field Value that starts at -1, so an unset value reads as -1
 * rather than 0.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetVersionEncryptionMethod extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private int value = -1;

    public int getValue() {
        return this.value;
    }

}
