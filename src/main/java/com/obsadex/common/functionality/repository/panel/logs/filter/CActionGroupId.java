package com.obsadex.common.functionality.repository.panel.logs.filter;

/**
 * Log action group id for filtering.
 *
 */
public final class CActionGroupId {

    /**
     * Logs panel (log list).
     */
    public static final int LOGS_PANEL = 10;

    /**
     * Logs app (obsadex android).
     */
    public static final int LOGS_APP = 20;

}
