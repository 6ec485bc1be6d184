/*
 * Carries a boolean from the reply field Value; unlike ResponseGetIsFileExist and
 * ResponseGetIsSuperUser, its getter is named getValue.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetRemoteManagement extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private boolean value;

    public boolean getValue() {
        return value;
    }

}
