/*
 * Holds a creation date that arrives as text and becomes a long on the first getCreationDateUTC
 * call. That call stores the long in creationDateUTC, so later calls skip the conversion.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.functionality.AResponseObsadex;

final public class ResponseGetScheduledTasksInfo extends AResponseObsadex {

    @Expose
    @SerializedName("CreationDateUTC")
    private String creationDateUTCText;
    private long creationDateUTC = -1;

    public long getCreationDateUTC() {
        if (creationDateUTC == -1)
            creationDateUTC = DateConverter.getAsLong(creationDateUTCText);

        return creationDateUTC;
    }

}
