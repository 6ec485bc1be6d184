/*
 * Typed response for RequestGetApiKey: Gson maps the "obsadex-response" object to a private
 * OResponse, whose "content" becomes a ContentGetApiKey, and getObsadexResponse exposes it through
 * the shared AObsadexResponse type.
 */
package com.obsadex.common.functionality.repository.panel.apikey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;

/**
 * Handles Get Api Key Operation.
 *
 */
public final class ResponseGetApiKey extends AResponseObsadexPanel {

    @Expose
    @SerializedName(value = "obsadex-response")
    private OResponse obsadexResponse;

    /**
     * Handles an Obsadex response.
     */
    private static final class OResponse extends AObsadexResponse {

        @Expose
        @SerializedName(value = "content")
        private ContentGetApiKey content;

        /**
         * The covariant return type lets code holding an OResponse read getApiKey without a cast;
         * it returns null if the JSON had no content.
         */
        @Override
        public ContentGetApiKey getContent() {
            return content;
        }
    }

    @Override
    public AObsadexResponse getObsadexResponse() {
        return obsadexResponse;
    }
}
