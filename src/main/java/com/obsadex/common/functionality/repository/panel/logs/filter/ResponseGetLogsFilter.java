package com.obsadex.common.functionality.repository.panel.logs.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;

/**
 * Handles Get Logs Filter Operation.
 *
 */
public final class ResponseGetLogsFilter extends AResponseObsadexPanel {

    /**
     * Gson fills this from the "obsadex-response" key. getObsadexResponse returns null when that key
     * is absent.
     */
    @Expose
    @SerializedName(value = "obsadex-response")
    private OResponse obsadexResponse;

    /**
     * Handles an Obsadex response.
     */
    private static final class OResponse extends AObsadexResponse {

        @Expose
        @SerializedName(value = "content")
        private ContentGetLogsFilter content;

        /**
         * Returns the content as parsed, or null when "content" is absent. Its map getters convert
         * lazily on the first call.
         */
        @Override
        public ContentGetLogsFilter getContent() {
            return content;
        }
    }

    @Override
    public AObsadexResponse getObsadexResponse() {
        return obsadexResponse;
    }
}
