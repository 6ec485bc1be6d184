package com.obsadex.common.functionality.repository.panel.logs.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details from log (json data).
 *
 */
public final class JDetails {

    /**
     * Application version (e.g. Android 2.3).
     */
    @Expose
    @SerializedName(value = "app_version")
    private String appVersion;

    /**
     * Device name: e.g. Samsung SIII.
     */
    @Expose
    @SerializedName(value = "os_name")
    private String osName;

    /**
     * Host name.
     */
    @Expose
    @SerializedName(value = "host")
    private String hostName;

    /**
     * Project name, e.g. My project.
     */
    @Expose
    @SerializedName(value = "project")
    private String projectName;

    /**
     * Count of files to send (planned) after syncing.
     */
    @Expose
    @SerializedName(value = "PlannedSendFilesCount")
    private int plannedSentFilesCount;

    /**
     * Count of files to send.
     */
    @Expose
    @SerializedName(value = "FileToSend")
    private int filesToSend;

    /**
     * Data to send in bytes.
     */
    @Expose
    @SerializedName(value = "DataToSend")
    private long dataToSend;

    /**
     * Count of files sent (success or not).
     */
    @Expose
    @SerializedName(value = "SendFile")
    private int filesSent;

    /**
     * Data sent in bytes.
     */
    @Expose
    @SerializedName(value = "SendData")
    private long dataSent;

    /**
     * Count of errors.
     */
    @Expose
    @SerializedName(value = "ErrorCount")
    private int errorCount;

    /**
     * Count of warnings.
     */
    @Expose
    @SerializedName(value = "WarningCount")
    private int warningCount;

    /**
     * Messages from log.
     */
    @Expose
    @SerializedName(value = "errordetails")
    private String[] errorsDetails;

    /**
     * Returns an application version (e.g. Android 2.3).
     *
     * @return Version.
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns a device name: e.g. Samsung SIII.
     *
     * @return Device name.
     */
    public String getOsName() {
        return osName;
    }

    /**
     * Returns a host name.
     *
     * @return Host name.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Returns a project name: e.g. My Project.
     *
     * @return Project name.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Returns a count of files to send (planned) after syncing.
     *
     * @return Count.
     */
    public int getPlannedSentFilesCount() {
        // Read from the key "PlannedSendFilesCount". Gson matches keys exactly, so the JSON
        // spelling must match. An absent key leaves 0.
        return plannedSentFilesCount;
    }

    /**
     * Returns a count of files to send.
     *
     * @return Count.
     */
    public int getFilesToSend() {
        // Mapped from the singular key "FileToSend". It is 0 when the key is absent, which looks
        // the same as a real zero.
        return filesToSend;
    }

    /**
     * Returns a data to send in bytes.
     *
     * @return Data.
     */
    public long getDataToSend() {
        // Bytes, held as a long so totals above the int maximum of 2,147,483,647 still fit.
        return dataToSend;
    }

    /**
     * Returns a count of files sent (succeed or not).
     *
     * @return Count.
     */
    public int getFilesSent() {
        // Counts every attempted file, successful or not, from "SendFile". It is 0 when the key is
        // absent.
        return filesSent;
    }

    /**
     * Returns a data sent in bytes.
     *
     * @return Data.
     */
    public long getDataSent() {
        return dataSent;
    }

    /**
     * Returns a count of errors.
     *
     * @return Count.
     */
    public int getErrorCount() {
        // It is 0 both when no errors were logged and when "ErrorCount" is absent.
        return errorCount;
    }

    /**
     * Returns a count of warnings.
     *
     * @return Count.
     */
    public int getWarningCount() {
        return warningCount;
    }

    /**
     * Returns a messages from log.
     *
     * @return Messages.
     */
    public String[] getErrorsDetails() {
        // Null when "errordetails" is absent. The array itself is returned, not a copy.
        return errorsDetails;
    }

}
