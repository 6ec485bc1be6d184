package com.obsadex.common.functionality.repository.panel.logs.filter;

/**
 * Log action id for filtering.
 *
 */
public final class CActionId {

    /**
     * Log type (obsadex panel websites): Login.
     */
    public static final int LOG_TYPE_LOGIN = 1;

    /**
     * Log type (obsadex panel websites): Out.
     */
    public static final int LOG_TYPE_OUT = 3;

    /**
     * Log type (obsadex panel websites): Invalid Login.
     */
    public static final int LOG_TYPE_LOGIN_INVALID = 4;

    /**
     * Log type (obsadex panel websites): Quota Treshold.
     */
    public static final int LOG_TYPE_QUOTA_TRESHOLD = 20;

    /**
     * Log type (LOGS_APP): Project created.
     */
    public static final int LOGS_APP_PROJECT_CREATED_NAME = 101;

    /**
     * Log type (LOGS_APP): Project edit.
     */
    public static final int LOGS_APP_PROJECT_EDIT_NAME = 102;

    /**
     * Log type (LOGS_APP): Project deleted.
     */
    public static final int LOGS_APP_PROJECT_DELETE_NAME = 103;

    /**
     * Log type (LOGS_APP): Project paused.
     */
    public static final int LOGS_APP_PROJECT_PAUSE_NAME = 104;

    /**
     * Log type (LOGS_APP): Project resumed.
     */
    public static final int LOGS_APP_PROJECT_RESUME_NAME = 105;

    /**
     * Log type (LOGS_APP): Project (sync) started.
     */
    public static final int LOGS_APP_PROJECT_START_NAME = 106;

    /**
     * Log type (LOGS_APP): Project (sync) ended.
     */
    public static final int LOGS_APP_PROJECT_END_NAME = 107;

    /**
     * Log type (LOGS_APP): Logged in.
     */
    public static final int LOGS_APP_LOGIN_NAME = 108;

    /**
     * Log type (LOGS_APP): Invalid login.
     */
    public static final int LOGS_APP_LOGIN_INVALID_NAME = 109;

    /**
     * Log type (LOGS_APP): Resets logs (panel).
     */
    public static final int LOGS_RESET_NAME = 111;

    /**
     * Log type (LOGS_APP): Config exported.
     */
    public static final int LOGS_APP_CONFIG_EXPORT_NAME = 112;

    /**
     * Log type (LOGS_APP): Config imported.
     */
    public static final int LOGS_APP_CONFIG_IMPORT_NAME = 113;

}
