/*
 * Carries one boolean from the reply field Value through isValue; it is false unless the reply
 * sets it.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetIsSuperUser extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private boolean value;

    public boolean isValue() {
        return value;
    }

}
