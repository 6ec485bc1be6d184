package com.obsadex.common.functionality.repository.panel;

/**
 * Basic content.
 *
 */
public class Content {

    private String error;

    /**
     * Creates content.
     */
    public Content() {
    }

    /**
     * Creates an error content. (For error response only).
     *
     * @param error Error.
     */
    public Content(final String error) {
        this.error = error;
    }

    /**
     * Checks if error exists.
     *
     * @return True if something went wrong.
     */
    public final boolean hasError() {
        // Any non-null message counts as an error. The no-argument constructor leaves it null, so
        // that content reports no error until setError is called.
        return error != null;
    }

    /**
     * Gets error message.
     *
     * @return Error message.
     * @see #hasError()
     */
    public final String getError() {
        return error;
    }

    /**
     * Sets error message.
     *
     * @param error Error message.
     */
    public final void setError(final String error) {
        this.error = error;
    }

}
