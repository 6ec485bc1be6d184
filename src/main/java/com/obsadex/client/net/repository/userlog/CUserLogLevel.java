/*
 * Holds three int severity levels for user log entries, 0 to 2.
 */
package com.obsadex.client.net.repository.userlog;

public final class CUserLogLevel {
    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;
}
