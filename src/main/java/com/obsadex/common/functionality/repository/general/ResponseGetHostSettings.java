/*
 * Holds two strings read from the reply fields Value and Remotecommand, each returned unchanged by
 * its getter.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetHostSettings extends AResponseObsadex {

    @Expose
    @SerializedName("Value")
    private String value;

    /**
     * The serialized name uses a lower-case c in Remotecommand and must match the reply exactly.
     */
    @Expose
    @SerializedName("Remotecommand")
    private String remoteCommand;

    public String getValue() {
        return value;
    }

    public String getRemoteCommand() {
        return remoteCommand;
    }

}
