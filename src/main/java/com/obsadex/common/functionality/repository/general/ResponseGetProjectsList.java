/*
 * Carries a string array from the reply field Value; getValue returns that array itself, or null
 * if the field was missing.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetProjectsList extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private String[] value;

    public String[] getValue() {
        return value;
    }

}
