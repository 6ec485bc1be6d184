/*
 * Wraps the array of log entries from one ResponseGetLogs page in a Content, so it fits the shared
 * getContent contract; the array is stored and returned as given, possibly null.
 */
package com.obsadex.common.functionality.repository.panel.logs.list;

import com.obsadex.common.functionality.repository.panel.Content;

/**
 * Contents of {@link ResponseGetLogs}.
 *
 */
public class ContentGetLogs extends Content {

    private ContentGetLog[] contents;

    public ContentGetLogs(final ContentGetLog[] contents) {
        this.contents = contents;
    }

    /**
     * Returns log contents.
     *
     * @return Logs.
     */
    public ContentGetLog[] getContents() {
        return contents;
    }
}
