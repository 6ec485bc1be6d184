/*
 * Declares control actions on the client, such as resource limits, stopping a project, sending a
 * report and resetting the change journal, with a string key for each; every method may throw any
 * Throwable.
 */
package com.obsadex.client.remote;

public interface IRemoteCommand {

    public void setCoreLimit(int value) throws Throwable;

    public void setTransferLimit(int value) throws Throwable;

    public void setThreadPriority(int value) throws Throwable;

    public void stopProject() throws Throwable;

    public void sendReport(String title, String message) throws Throwable;

    public void connect() throws Throwable;

    public void setUploadLimit(int value) throws Throwable;

    public void setDownloadLimit(int value) throws Throwable;

    public void setDiskUsageLimit(int value) throws Throwable;

    public void setMaxCores(int value) throws Throwable;

    public void getUserPermissions() throws Throwable;

    public void resetChangeJournal() throws Throwable;

    /**
     * The keys follow the methods in the same order, mostly as the method name in capitals with
     * any set or get prefix dropped, e.g. CORELIMIT for setCoreLimit and USERPERMISSIONS for
     * getUserPermissions; LOWPRIORITY pairs with setThreadPriority only by position.
     */
    public static final String CORE_LIMIT = "CORELIMIT";
    public static final String TRANSFER_LIMIT = "TRANSFERLIMIT";
    public static final String LOW_PRIORITY = "LOWPRIORITY";
    public static final String STOP_PROJECT = "STOPPROJECT";
    public static final String SEND_REPORT = "SENDREPORT";
    public static final String CONNECT = "CONNECT";
    public static final String UPLOAD_LIMIT = "UPLOADLIMIT";
    public static final String DOWNLOAD_LIMIT = "DOWNLOADLIMIT";
    public static final String DISK_USAGE_LIMIT = "DISKUSAGELIMIT";
    public static final String MAX_CORES = "MAXCORES";
    public static final String USER_PERMISSIONS = "USERPERMISSIONS";
    public static final String RESET_CHANGE_JOURNAL = "RESETCHANGEJOURNAL";

}
