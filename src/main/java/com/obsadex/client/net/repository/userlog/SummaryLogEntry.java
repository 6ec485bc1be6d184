/*
 * Holds a summary log entry for a project: the planned file count, files and data to send, files
 * and data sent, error and warning counts, the host and SummaryLogDetails entries; its description
 * serializes all of them into one JSON object, with each detail nested under Details.
 */
package com.obsadex.client.net.repository.userlog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

public final class SummaryLogEntry extends AUserLogEntry {
    @Expose
    @SerializedName("Project")
    private final String project;
    @Expose
    @SerializedName("PlannedSendFilesCount")
    private final int plannedSendFilesCount;
    @Expose
    @SerializedName("FileToSend")
    private final int fileToSend;
    /**
     * Data amounts are long while file counts are int, so data totals past the int range still
     * fit.
     */
    @Expose
    @SerializedName("DataToSend")
    private final long dataToSend;
    @Expose
    @SerializedName("SendFile")
    private final int sendFile;
    @Expose
    @SerializedName("SendData")
    private final long sendData;
    @Expose
    @SerializedName("ErrorCount")
    private final int errorCount;
    @Expose
    @SerializedName("WarningCount")
    private final int warningCount;
    /**
     * The caller's array is kept without a copy, so changes made to it afterwards appear in later
     * descriptions.
     */
    @Expose
    @SerializedName("Details")
    private final SummaryLogDetails[] details;
    @Expose
    @SerializedName("Host")
    private final String host;

    public SummaryLogEntry(
            String project,
            int plannedSendFilesCount,
            int fileToSend,
            long dataToSend,
            int sendFile,
            long sendData,
            int errorCount,
            int warningCount,
            SummaryLogDetails[] details,
            String host) {
        this.project = project;
        this.plannedSendFilesCount = plannedSendFilesCount;
        this.fileToSend = fileToSend;
        this.dataToSend = dataToSend;
        this.sendFile = sendFile;
        this.sendData = sendData;
        this.errorCount = errorCount;
        this.warningCount = warningCount;
        this.details = details;
        this.host = host;
    }

    @Override
    public String getDescription() {
        return JsonSerializer.serialize(this);
    }
}
