package com.obsadex.common.functionality.repository.panel.apikey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.repository.panel.Content;

/**
 * Get api key.
 *
 */
public final class ContentGetApiKey extends Content {

    /**
     * Api key.
     */
    @Expose
    @SerializedName(value = "apikey")
    private String apiKey;

    /**
     * Returns an api key.
     *
     * @return Key.
     */
    public String getApiKey() {
        // Null when the response has no "apikey" key. This class adds no other field to Content.
        return apiKey;
    }

}
