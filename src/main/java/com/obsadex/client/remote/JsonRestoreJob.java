package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.serialization.JsonSerializer;

/**
 * JSON object which represents parameters of restore job.
 */
public class JsonRestoreJob {

	/**
	 * Deserializes the JSON string to restore job.
	 *
	 * @param data
	 *
	 * @return
	 */
	public static JsonRestoreJob deserialize (final String data) {
		return (JsonRestoreJob)JsonSerializer.deserialize(data, JsonRestoreJob.class);
	}


	/**
	 * Serializes the restore job object to JSON.
	 *
	 * @param data
	 *
	 * @return
	 */
	public static String serialize (JsonRestoreJob data) {
		return JsonSerializer.serialize(data);
	}

	/**
	 * Restore state enumeration class.
	 *
	 */
	public final static class CRestoreState extends AEnums {
		/**
		 * The state field stores the numeric value of these constants, and that number is what
		 * goes into "State". Changing a number changes the JSON.
		 */
		public final static CEnum NOT_RUNNING   = new CEnum("NotRunning", 0);
		public final static CEnum INITIALIZING  = new CEnum("Initializing", 1);
		public final static CEnum DOWNLOADING   = new CEnum("Downloading", 2);
		public final static CEnum SUSPENDED     = new CEnum("Suspended", 3);
		public final static CEnum ABORTED       = new CEnum("Aborted", 4);
		public final static CEnum ERROR         = new CEnum("Error", 5);

		private CRestoreState() {
			super(NOT_RUNNING, INITIALIZING, DOWNLOADING, SUSPENDED, ABORTED, ERROR);
		}

		/**
		 * Must stay below the constants. Static fields initialize in text order, so moving
		 * INSTANCE above them would pass nulls to the constructor.
		 */
		public final static CRestoreState INSTANCE = new CRestoreState();
	}

	/**
	 * Enumeration CFileOverriding, default is AlwaysOverride
	 *
	 */
	public final static class CFileOverriding extends AEnums {
		/**
		 * fileOverriding holds these numbers. A job that never sets it keeps 0, i.e.
		 * ALWAYS_OVERRIDE.
		 */
		public final static CEnum ALWAYS_OVERRIDE       = new CEnum("AlwaysOverride", 0);
		public final static CEnum ONLY_LATER            = new CEnum("OnlyLater", 1);
		public final static CEnum NO_OVERRIDE           = new CEnum("NoOverride", 2);

		private CFileOverriding() {
			super(ALWAYS_OVERRIDE, ONLY_LATER, NO_OVERRIDE);
		}

		/**
		 * Same ordering rule as CRestoreState.INSTANCE.
		 */
		public final static CFileOverriding INSTANCE = new CFileOverriding();
	}

	/**
	 * Indicator that this restore is finished.
	 */
	@Expose
	@SerializedName("JobFinished")
	private boolean finished;
	public boolean isFinished () {
		return finished;
	}
	public void setFinished (boolean finished) {
		this.finished = finished;
	}

	/**
	 * File overriding method.
	 */
	@Expose
	@SerializedName("FileOverriding")
	private int fileOverriding;
	public int getFileOverriding () {
		return fileOverriding;
	}
	public void setFileOverriding (int fileOverriding) {
		this.fileOverriding = fileOverriding;
	}

	/**
	 * Destination path for the files of this restore.
	 */
	@Expose
	@SerializedName("DestinationPath")
	private String destinationPath;
	public String getDestinationPath () {
		return destinationPath;
	}
	public void setDestinationPath (String destinationPath) {
		this.destinationPath = destinationPath;
	}

	/**
	 * Backup original indicator.
	 */
	@Expose
	@SerializedName("BackupOriginal")
	private boolean backupOriginal;
	public boolean isBackupOriginal () {
		return backupOriginal;
	}
	public void setBackupOriginal (boolean backupOriginal) {
		this.backupOriginal = backupOriginal;
	}

	/**
	 * UserId for restore job.
	 */
	@Expose
	@SerializedName("UserId")
	private long userId;
	public long getUserId () {
		return userId;
	}
	public void setUserId (long userId) {
		this.userId = userId;
	}

	// CRestoreState
	@Expose
	@SerializedName("State")
	private int state = CRestoreState.NOT_RUNNING.value;
	/**
	 * Not exposed, so never serialized. It is the last state seen by setState and decides whether
	 * the timestamp moves.
	 */
	private int pstate = CRestoreState.NOT_RUNNING.value;
	/**
	 * LastStateChange is carried as a string; the long field below is its cached millisecond form.
	 */
	@Expose
	@SerializedName("LastStateChange")
	private String lastStateChange_ = DateConverter.getAsString(System.currentTimeMillis());
	/**
	 * Starts at -1, so getLastStateChange derives it from lastStateChange_, also after deserialization.
	 */
	private long lastStateChange = -1;

	public int getState () {
		return state;
	}
	/**
	 * Setting the current state again leaves the timestamp unchanged; only a real change stamps
	 * the current time.
	 */
	public void setState (int state) {
		pstate = this.state;
		this.state = state;
		if (state != pstate) {
			setLastStateChange(System.currentTimeMillis());
			pstate = state;
		}
	}

	public long getLastStateChange () {
		// -1 means the millisecond value has not been derived yet, so it is parsed from the string
		// form.
		if (lastStateChange == -1) {
			lastStateChange = DateConverter.getAsLong(lastStateChange_);
		}
		return lastStateChange;
	}

	/**
	 * Private, so the timestamp only moves through setState. Both forms are written together to
	 * stay in step.
	 */
	private void setLastStateChange (long date) {
		lastStateChange     = date;
		lastStateChange_    = DateConverter.getAsString(date);
	}

	/**
	 * The total progress of all files restored from this restore job.
	 */
	@Expose
	@SerializedName("Progress")
	private byte totalProgress;
	public byte getTotalProgress () {
		return totalProgress;
	}
	/**
	 * Signed byte, so only -128 to 127 fit.
	 */
	public void setTotalProgress (byte totalProgress) {
		this.totalProgress = totalProgress;
	}

	/**
	 * The path of the current processed file.
	 */
	@Expose
	@SerializedName("File")
	private String filePath;
	public String getCurrentFilePath () {
		return filePath;
	}
	public void setCurrentFilePath (String filePath) {
		this.filePath = filePath;
	}

	/**
	 * The progress of the current file.
	 */
	@Expose
	@SerializedName("FileProgress")
	private byte fileProgress;
	public byte getCurrentFileProgress () {
		return fileProgress;
	}
	public void setCurrentFileProgress (byte progress) {
		this.fileProgress = progress;
	}

	/**
	 * Array or progresses of every restored file.
	 */
	@Expose
	@SerializedName("FilesProgressItem")
	private JsonFilesProgressItem[] filesProgresses = JsonFilesProgressItem.ZERO_TAB;
	public JsonFilesProgressItem[] getFilesProgresses () {
		return filesProgresses;
	}
	public void setFilesProgresses (JsonFilesProgressItem[] array) {
		// A null array is replaced by the shared empty one, so this setter never stores null.
		// filesErrors has no such guard.
		this.filesProgresses = array == null ? JsonFilesProgressItem.ZERO_TAB : array;
	}

	/**
	 * Errors of files during restore job.
	 */
	@Expose
	@SerializedName("FileError")
	private JsonException[] filesErrors;
	public JsonException[] getFilesErrors () {
		return filesErrors;
	}
	public void setFilesErrors (JsonException[] filesErrors) {
		this.filesErrors = filesErrors;
	}

	/**
	 * Indicator if the restore job should be aborted.
	 */
	@Expose
	@SerializedName("Aborted")
	private boolean aborted;
	public boolean isAborted () {
		return aborted;
	}
	public void setAborted (boolean aborted) {
		this.aborted = aborted;
	}

	/**
	 * Count of restored files.
	 */
	@Expose
	@SerializedName("SendFilesCount")
	private int restoredFilesCount;
	/**
	 * The JSON names use "Send" although these fields count restored files. Renaming the Java
	 * field does not change the wire name.
	 */
	public int getRestoredFilesCount () {
		return restoredFilesCount;
	}
	public void setRestoredFilesCount (int restoredFilesCount) {
		this.restoredFilesCount = restoredFilesCount;
	}

	/**
	 * Size of restored files.
	 */
	@Expose
	@SerializedName("SendFilesSize")
	private long restoredFilesSize;
	public long getRestoredFilesSize () {
		return restoredFilesSize;
	}
	public void setRestoredFilesSize (long restoredfilesSize) {
		this.restoredFilesSize = restoredfilesSize;
	}

	/**
	 * Planned count of restored files.
	 */
	@Expose
	@SerializedName("PlannedSendFilesCount")
	private int plannedRestoredFilesCount;
	public int getPlannedRestoredFilesCount () {
		return plannedRestoredFilesCount;
	}
	public void setPlannedRestoredFilesCount (int plannedRestoredFilesCount) {
		this.plannedRestoredFilesCount = plannedRestoredFilesCount;
	}

	/**
	 * The speed of the restore job.
	 */
	@Expose
	@SerializedName("TransferSpeed")
	private int transferSpeed;
	public int getTransferSpeed () {
		return transferSpeed;
	}
	public void setTransferSpeed (int transferSpeed) {
		this.transferSpeed = transferSpeed;
	}

	/**
	 * Serializes this object and returns as JSON string.
	 *
	 * @return
	 */
	public String serialize () {
		return serialize(this);
	}

}
