/*
 * Abstract base for a deserialized response body: Gson fills the shared "type" and "result_code"
 * strings, and each subclass declares its own content field and returns it through getContent.
 */
package com.obsadex.common.functionality.repository.panel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Obsadex response handler.
 *
 */
public abstract class AObsadexResponse {

    @Expose
    @SerializedName(value = "type")
    private String type;

    @Expose
    @SerializedName(value = "result_code")
    private String resultCode;

    /**
     * Returns a content of obsadex response.
     *
     * @return Contents.
     */
    public abstract Content getContent();

    /**
     * Both getters are final, so every subclass reads the shared fields the same way; each returns
     * null when the JSON lacked its key.
     */
    public final String getType() {
        return type;
    }

    public final String getResultCode() {
        return resultCode;
    }
}
