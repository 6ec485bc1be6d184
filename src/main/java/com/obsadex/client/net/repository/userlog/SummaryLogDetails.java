/*
 * Carries one detail of a summary log (a path, an error code, an error, a message and an int log
 * type) and describes itself as the JSON of those fields.
 */
package com.obsadex.client.net.repository.userlog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

public final class SummaryLogDetails extends AUserLogEntry {
    @Expose
    @SerializedName("Path")
    private final String path;
    @Expose
    @SerializedName("ErrorCode")
    private final String errorCode;
    @Expose
    @SerializedName("Error")
    private final String error;
    @Expose
    @SerializedName("Message")
    private final String message;
    @Expose
    @SerializedName("LogType")
    private final int logType;

    /**
     * Arguments are stored unchecked, so nulls or any int log type are accepted.
     */
    public SummaryLogDetails(String path, String errorCode, String error, String message, int logType) {
        this.path = path;
        this.errorCode = errorCode;
        this.error = error;
        this.message = message;
        this.logType = logType;
    }

    @Override
    public String getDescription() {
        return JsonSerializer.serialize(this);
    }
}
