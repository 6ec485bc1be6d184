/*
 * Response to RequestGetLogs: Gson maps "obsadex-response" to the nested Response class, which
 * holds the page number, the total page count and an array of log entries. getContent wraps that
 * array in a ContentGetLogs. Response is public, so callers can cast getObsadexResponse to it to
 * read the paging values.
 */
package com.obsadex.common.functionality.repository.panel.logs.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;

/**
 * Handles Get Logs Operation.
 *
 */
public final class ResponseGetLogs extends AResponseObsadexPanel {

    @Expose
    @SerializedName(value = "obsadex-response")
    private Response obsadexResponse;

    /**
     * Handles an Obsadex response.
     */
    public static final class Response extends AObsadexResponse {

        /**
         * When the JSON lacks "page" or "total_pages", these ints stay at 0.
         */
        @Expose
        @SerializedName(value = "page")
        private int page;

        @Expose
        @SerializedName(value = "total_pages")
        private int totalPages;

        @Expose
        @SerializedName(value = "content")
        private ContentGetLog[] contents;

        /**
         * Each call builds a new ContentGetLogs over the same array, so two calls return different
         * wrapper objects whose error is never set.
         */
        @Override
        public ContentGetLogs getContent() {
            return new ContentGetLogs(contents);
        }

        /**
         * Returns a page.
         *
         * @return Current page.
         */
        public int getPage() {
            return page;
        }

        /**
         * Returns a total pages.
         *
         * @return Pages.
         */
        public int getTotalPages() {
            return totalPages;
        }
    }

    @Override
    public AObsadexResponse getObsadexResponse() {
        return obsadexResponse;
    }
}
