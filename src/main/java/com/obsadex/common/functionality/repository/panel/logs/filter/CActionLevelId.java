package com.obsadex.common.functionality.repository.panel.logs.filter;

/**
 * Log action level id for filtering.
 *
 */
public final class CActionLevelId {

    /**
     * Logs with no errors or warnings.
     */
    public static final int LOGS_POSITIVE = 10;

    /**
     * Logs with information/warning (at lest one) (count >= 0).
     */
    public static final int LOGS_INFO = 20;


    /**
     * Logs with error (at lest one) (count > 0).
     */
    public static final int LOGS_ERRORS = 30;


}
