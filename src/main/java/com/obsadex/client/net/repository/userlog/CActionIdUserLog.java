/*
 * Groups int codes for user log actions, numbered consecutively from 101 through 113 with no gaps
 * or repeats.
 */
package com.obsadex.client.net.repository.userlog;

public final class CActionIdUserLog {
    /**
     * Each code is distinct, so a new action needs the next unused value, 114.
     */
    public static final int CREATE_PROJECT = 101;
    public static final int EDIT_PROJECT = 102;
    public static final int DELETE_PROJECT= 103;
    public static final int PAUSE_PROJECT = 104;
    public static final int RERSUME_PROJECT = 105;
    public static final int START_PROJECT = 106;
    public static final int END_PROJECT = 107;
    public static final int LOGIN = 108;
    public static final int ERROR_LOGIN = 109;
    public static final int DELETE_FILE = 110;
    public static final int RESET_ACCOUNT = 111;
    public static final int EXPORT_SETTINGS = 112;
    public static final int IMPORT_SETTINGS = 113;
}
