/*
 * Error response whose "obsadex-response" object carries its content as a plain string. getContent
 * wraps that string in a Content, so callers can check hasError and read getError the same way
 * they do for typed responses.
 */
package com.obsadex.common.functionality.repository.panel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadexPanel;

/**
 * Simple obsadex error response.
 *
 */
public class ResponseError extends AResponseObsadexPanel {

    @Expose
    @SerializedName(value = "obsadex-response")
    private OResponse obsadexResponse;

    /**
     * Obsadex response.
     */
    private static final class OResponse extends AObsadexResponse {

        @Expose
        @SerializedName(value = "content")
        private String content;

        private Content _content;

        @Override
        public Content getContent() {
            // Wraps once and caches the result, so repeated calls return the same Content; a
            // missing or null "content" string gives a Content whose hasError is false.
            if (_content == null) {
                _content = new Content(content);
            }
            return _content;
        }
    }

    @Override
    public AObsadexResponse getObsadexResponse() {
        return obsadexResponse;
    }
}
