/*
 * Carries the progress of a backup run in a form that maps to JSON: counts and sizes of files
 * planned, sent and found as duplicates, overall and per-file progress, transfer speed, state and
 * log level. The static and instance serialize methods and the static deserialize all delegate to
 * the shared JsonSerializer, with @SerializedName fixing each JSON key. State and log level are
 * kept as plain ints whose meanings come from the CBackupState and CLogEntryType code tables. Each
 * file entry can be claimed by one caller at a time through its own lock.
 */
package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;
import com.obsadex.common.serialization.JsonSerializer;

/**
 * Класс для преобразования данных о копировании.
 * <p>Encoding: UTF-8</p>
 *
 */
public class JsonBackupJob {

    public static JsonBackupJob deserialize(final String json) {
        return (JsonBackupJob) JsonSerializer.deserialize(json, JsonBackupJob.class);
    }

    public static String serialize(final JsonBackupJob jsonBackupJob) {
        return JsonSerializer.serialize(jsonBackupJob);
    }

    /**
     * Lists the nine backup states as name and code pairs, 0 NotRunning to 8 Comparing, and
     * registers them with AEnums through the private constructor.
     */
    public static final class CBackupState extends AEnums {

        public static final CEnum NOT_RUNNING = new CEnum("NotRunning", 0);
        public static final CEnum INITIALIZING = new CEnum("Initializing", 1);
        public static final CEnum SNAPSHOT_CREATING = new CEnum("SnapshotCreating", 2);
        public static final CEnum UPLOADING = new CEnum("Uploading", 3);
        public static final CEnum SUSPENDED = new CEnum("Suspended", 4);
        public static final CEnum ABORTED = new CEnum("Aborted", 5);
        public static final CEnum ERROR = new CEnum("Error", 6);
        public static final CEnum FILE_COPYING = new CEnum("FileCopying", 7);
        public static final CEnum COMPARING = new CEnum("Comparing", 8);

        /**
         * Must stay below the CEnum fields: static fields initialise in textual order, so moving
         * INSTANCE above them would pass nulls to the constructor.
         */
        public static final CBackupState INSTANCE = new CBackupState();

        private CBackupState() {
            super(
                    NOT_RUNNING,
                    INITIALIZING,
                    SNAPSHOT_CREATING,
                    UPLOADING,
                    SUSPENDED,
                    ABORTED,
                    ERROR,
                    FILE_COPYING,
                    COMPARING
            );
        }

    }

    public static final class CLogEntryType extends AEnums {

        public static final CEnum ERROR = new CEnum("Error", 0);
        public static final CEnum INFO = new CEnum("Info", 1);
        /**
         * The constant is WARN while its name string is "Warning"; its code is 2.
         */
        public static final CEnum WARN = new CEnum("Warning", 2);

        public static final CLogEntryType INSTANCE = new CLogEntryType();

        private CLogEntryType() {
            super(
                    ERROR,
                    INFO,
                    WARN
            );
        }
    }

    public static class JsonFileProgressStruct {
        @Expose
        @SerializedName("File")
        private String m_path;
        /**
         * Held as a byte, so only values from -128 to 127 fit; the setter takes a byte, so callers
         * narrow any wider value themselves.
         */
        @Expose
        @SerializedName("FileProgress")
        private byte m_progress;
        @Expose
        @SerializedName("FileSize")
        private long m_size;

        // for file current state
        private final Object m_lock = new Object();
        /**
         * Volatile so isUse can read the flag without taking m_lock; writes still go through the
         * lock in setUse so the check and the set happen together.
         */
        private volatile boolean m_use;

        public boolean isUse() {
            return m_use;
        }

        // marks the file as in use; returns false if it was already in use
        public boolean setUse(boolean use) {
            // Releasing needs no check, so it returns true even when the file was not in use.
            if (!use) {
                synchronized (m_lock) {
                    m_use = false;
                }
                return true;
            } else {
                // Test and set under one lock: if two threads call setUse(true) together, exactly
                // one sees m_use false and gets true, and the other gets false until setUse(false)
                // is called.
                synchronized (m_lock) {
                    if (!m_use) {
                        m_use = true;
                        return true;
                    }
                    return false;
                }
            }
        }

        public String getPath() {
            return m_path;
        }

        public void setPath(final String value) {
            m_path = value;
        }

        public byte getUploadProgress() {
            return m_progress;
        }

        public void setUploadProgress(final byte value) {
            m_progress = value;
        }

        public long getSize() {
            return m_size;
        }

        public void setSize(final long value) {
            m_size = value;
        }

        // for progress

        private byte m_progressC;
        private byte m_progressP;

        public byte getCompareProgress() {
            return m_progressC;
        }

        public void setCompareProgress(final byte value) {
            m_progressC = value;
        }

        public byte getPrepareProgress() {
            return m_progressP;
        }

        public void setPrepareProgress(final byte value) {
            m_progressP = value;
        }

    }

    @Expose
    @SerializedName("BackupName")
    private String m_backupName;
    /**
     * Starts at 0, NotRunning; setState accepts any int without checking it against the
     * CBackupState codes.
     */
    @Expose
    @SerializedName("State")
    private int m_state = CBackupState.NOT_RUNNING.value;
    /**
     * Carries no annotations; setState keeps it equal to the last state set.
     */
    private int m_pstate = CBackupState.NOT_RUNNING.value;
    @Expose
    @SerializedName("PlannedSendFilesCount")
    private int m_plannedFileToSend;
    @Expose
    @SerializedName("FileToSend")
    private int m_fileToSend;
    @Expose
    @SerializedName("SendFilesCount")
    private int m_fileSend;
    @Expose
    @SerializedName("DuplicatesCount")
    private int m_duplicatesToSend;
    /**
     * Keyed DataToSend but read and written through getSizeOfFilesToSend and setSizeOfFilesToSend;
     * the accessor names below do not follow the JSON keys.
     */
    @Expose
    @SerializedName("DataToSend")
    private long m_dataToSend;
    @Expose
    @SerializedName("SendFilesSize")
    private long m_sendFilesSize;
    @Expose
    @SerializedName("DuplicatesSize")
    private long m_duplicatesSize;
    @Expose
    @SerializedName("Aborted")
    private boolean m_aborted;
    @Expose
    @SerializedName("Progress")
    private byte m_progress;
    @Expose
    @SerializedName("TransferSpeed")
    private int m_transferSpeed;
    @Expose
    @SerializedName("DbBackup")
    private boolean m_dbBackup;
    @Expose
    @SerializedName("FilesProgress")
    private JsonFileProgressStruct[] m_filesProgress;
    /**
     * Left unset it is 0, the same code as CLogEntryType.ERROR, so a job that never sets it
     * carries the error code.
     */
    @Expose
    @SerializedName("LogEntryType")
    private int m_logEntryType;

    public String getBackupName() {
        return m_backupName;
    }

    public void setBackupName(final String value) {
        m_backupName = value;
    }

    public int getState() {
        return m_state;
    }

    public void setState(final int value) {
        m_state = value;
        // After this block m_pstate equals value in every case: when the two differ it is copied,
        // and when they are equal it already held it; e.g. setState(3) from state 0 leaves both at
        // 3.
        if (m_state != m_pstate) {
            m_pstate = value;
        }
    }

    public int getPlannedFilesToSend() {
        return m_plannedFileToSend;
    }

    public void setPlannedFilesToSend(final int value) {
        m_plannedFileToSend = value;
    }

    public int getFilesToSend() {
        return m_fileToSend;
    }

    public void setFilesToSend(final int value) {
        m_fileToSend = value;
    }

    public int getFilesSent() {
        return m_fileSend;
    }

    public void setFilesSent(final int value) {
        m_fileSend = value;
    }

    public int getDuplicatesToSend() {
        return m_duplicatesToSend;
    }

    public void setDuplicatesToSend(final int value) {
        m_duplicatesToSend = value;
    }

    public long getSizeOfFilesToSend() {
        return m_dataToSend;
    }

    public void setSizeOfFilesToSend(final long value) {
        m_dataToSend = value;
    }

    public long getSizeOfSentFiles() {
        return m_sendFilesSize;
    }

    public void setSizeOfSentFiles(final long value) {
        m_sendFilesSize = value;
    }

    public long getSizeOfDuplicatesToSend() {
        return m_duplicatesSize;
    }

    public void setSizeOfDuplicatesToSend(final long value) {
        m_duplicatesSize = value;
    }

    public boolean isAborted() {
        return m_aborted;
    }

    public void setAborted(final boolean value) {
        m_aborted = value;
    }

    public byte getTotalProgress() {
        return m_progress;
    }

    public void setTotalProgress(final byte value) {
        m_progress = value;
    }

    public int getTransferSpeed() {
        return m_transferSpeed;
    }

    public void setTransferSpeed(final int value) {
        m_transferSpeed = value;
    }

    public boolean isDbBackup() {
        return m_dbBackup;
    }

    public void setDbBackup(final boolean value) {
        m_dbBackup = value;
    }

    public JsonFileProgressStruct[] getFilesProgresses() {
        return m_filesProgress;
    }

    /**
     * Stores the given array itself, not a copy, so later changes to its elements appear in this
     * job and in its next serialization.
     */
    public void setFilesProgresses(final JsonFileProgressStruct[] value) {
        m_filesProgress = value;
    }

    public int getLogEntryType() {
        return m_logEntryType;
    }

    public void setLogEntryType(final int value) {
        m_logEntryType = value;
    }

    /**
     * Gives the same result as the static serialize called with this object.
     */
    public String serialize() {
        return JsonSerializer.serialize(this);
    }

}
