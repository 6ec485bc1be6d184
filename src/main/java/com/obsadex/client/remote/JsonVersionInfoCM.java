/*
 * Carries the metadata of one stored file version (identifier, sizes, dates, encoding methods,
 * host and project) as a Gson object mapped through @Expose and @SerializedName. Static and
 * instance serialize and deserialize delegate to JsonSerializer, and the nested array class wraps
 * a list of versions under the key "versionInfoCMArray". Each date travels as a string formatted
 * by DateConverter, paired with a cached long that starts at -1. The getter parses the string on
 * its first call, and the setter writes both forms so they stay in step.
 */
package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.serialization.JsonSerializer;

import java.util.UUID;

/**
 * JSON instance of versionInfoCM.
 * 
 */
public class JsonVersionInfoCM {

	public static JsonVersionInfoCM deserialize (final String data) {
		return (JsonVersionInfoCM)JsonSerializer.deserialize(data, JsonVersionInfoCM.class);
	}


	public static String serialize (JsonVersionInfoCM data) {
		return JsonSerializer.serialize(data);
	}

	/**
	 * VersionInfoCM array representation class.
	 * 
	 */
	public static final class JsonVersionInfoCMArray {
		/**
		 * Reads a JSON object whose "versionInfoCMArray" key holds the list; if that key is
		 * absent, versions stays null.
		 */
		public static JsonVersionInfoCMArray deserialize (final String data) {
			return (JsonVersionInfoCMArray)JsonSerializer.deserialize(data, JsonVersionInfoCMArray.class);
		}

		public static String serialize (JsonVersionInfoCMArray data) {
			return JsonSerializer.serialize(data);
		}

		@Expose
		@SerializedName("versionInfoCMArray")
		private JsonVersionInfoCM[] versions;
		public JsonVersionInfoCM[] getVersions() {
			return versions;
		}
		public void setVersions(JsonVersionInfoCM[] versions) {
			this.versions = versions;
		}

		/**
		 * Instance shortcut for the static serialize above, used on the wrapper rather than on a
		 * single version.
		 */
		public String serialize () {
			return serialize(this);
		}

	}

	/**
	 * version UUID
	 */
	@Expose
	@SerializedName("versionUID")
	private UUID		versionUID;
	public UUID getVersionUID() {
		return versionUID;
	}
	public void setVersionUID(UUID versionUID) {
		this.versionUID = versionUID;
	}

	/**
	 * version creation date milliseconds from UNIX start time
	 */
	@Expose
	@SerializedName("versionCreationDate")
	private String		versionCreationDate_;
	/**
	 * -1 marks the cached value as not yet parsed, which is its state after deserialization when
	 * only the string form was filled in.
	 */
	private long		versionCreationDate = -1;
	
	/**
	 * Parses versionCreationDate_ once through DateConverter and keeps the result, so later calls
	 * return the cached long without parsing again.
	 */
	public long getVersionCreationDate () {
		if (versionCreationDate == -1) {
			versionCreationDate = DateConverter.getAsLong(versionCreationDate_); 
		}
		
		return versionCreationDate;
	}
	/**
	 * Updates the cached long and the serialized string together, so a later serialize writes the
	 * same instant the getter returns.
	 */
	public void setVersionCreationDate (long date) {
		versionCreationDate     = date;
		versionCreationDate_    = DateConverter.getAsString(date);
	}

	/**
	 * flag if versionInfoCM is in the trash bin
	 */
	@Expose
	@SerializedName("inTrash")
	private boolean inTrash;
	/**
	 * Named without the "is" prefix that the other boolean getters use, so callers must use
	 * inTrash() to read this flag.
	 */
	public boolean inTrash() {
		return inTrash;
	}
	public void setInTrash(boolean inTrash) {
		this.inTrash = inTrash;
	}

	/**
	 * size of File
	 */
	@Expose
	@SerializedName("size")
	private long size;
	public long getSize() {
		return size;
	}
	public void setSize(long value) {
		this.size = value;
	}

	/**
	 * file creation date
	 */
	@Expose
	@SerializedName("creationDate")
	private String				creationDate_;
	private long				creationDate = -1;

	/**
	 * Same lazy parse as the version creation date, here from creationDate_ on first call.
	 */
	public long getCreationDate() {
		if (creationDate == -1) {
			creationDate = DateConverter.getAsLong(creationDate_);
		}
		return creationDate;
	}
	/**
	 * Sets both the long and the string form so the getter never re-parses an outdated string.
	 */
	public void setCreationDate (long date) {
		creationDate    = date;
		creationDate_   = DateConverter.getAsString(date);
	}

	/**
	 * file modofication date
	 */
	@Expose
	@SerializedName("modificationDate")
	private String				modificationDate_;
	private long				modificationDate = -1;

	/**
	 * Lazily parses modificationDate_ the first time and caches the result.
	 */
	public long getModificationDate() {
		if (modificationDate == -1) {
			modificationDate = DateConverter.getAsLong(modificationDate_);
		}
		return modificationDate;
	}
	public void setModificationDate (long date) {
		modificationDate    = date;
		modificationDate_   = DateConverter.getAsString(date);
	}

	/**
	 * file attributes
	 */
	@Expose
	@SerializedName("fileAttributes")
	private int fileAttributes = -1;
	/**
	 * Starts at -1 until a setter or the incoming JSON supplies a value; compressionMethod,
	 * encryptionMethod and backupMethod follow the same rule.
	 */
	public int getFileAttributes() {
		return fileAttributes;
	}
	public void setFileAttributes(int fileAttributes) {
		this.fileAttributes = fileAttributes;
	}

	/**
	 * name of the host
	 */
	@Expose
	@SerializedName("hostName")
	private String hostName;
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String value) {
		this.hostName = value;
	}

	/**
	 * descriptoin of the host
	 */
	@Expose
	@SerializedName("hostDescription")
	private String hostDescription;
	public String getHostDescription() {
		return hostDescription;
	}
	public void setHostDescription(String value) {
		this.hostDescription = value;
	}

	/**
	 * compression method of the file
	 */
	@Expose
	@SerializedName("compressionMethod")
	private int compressionMethod = -1;
	public int getCompressionMethod() {
		return compressionMethod;
	}
	public void setCompressionMethod(int value) {
		this.compressionMethod = value;
	}

	/**
	 * metadata of the file
	 */
	@Expose
	@SerializedName("metadata")
	private String metadata;
	public String getMetadata() {
		return metadata;
	}
	public void setMetadata(String value) {
		this.metadata = value;
	}

	/**
	 * flag if file is partial or complete
	 */
	@Expose
	@SerializedName("isPartial")
	private boolean isPartial;
	/**
	 * The backing field is named isPartial, while its JSON key is "isPartial" as set by the
	 * annotation.
	 */
	public boolean isPartial() {
		return isPartial;
	}
	public void setPartial(boolean isPartial) {
		this.isPartial = isPartial;
	}

	/**
	 * encryption method used for file
	 */
	@Expose
	@SerializedName("encryptionMethod")
	private int encryptionMethod = -1;
	public int getEncryptionMethod() {
		return encryptionMethod;
	}
	public void setEncryptionMethod(int value) {
		this.encryptionMethod = value;
	}

	/**
	 * backup method used for file
	 */
	@Expose
	@SerializedName("backupMethod")
	private int backupMethod = -1;
	public int getBackupMethod() {
		return backupMethod;
	}
	public void setBackupMethod(int value) {
		this.backupMethod = value;
	}

	/**
	 * name of the project associated with this file
	 */
	@Expose
	@SerializedName("projectName")
	private String	projectName;
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String value) {
		this.projectName = value;
	}

	/**
	 * path to file (FileCM)
	 */
	@Expose
	@SerializedName("path")
	private String path;
	public String getPath() {
		return path;
	}
	public void setPath(String value) {
		this.path = value;
	}

	/**
	 * Serializes this object and returns as JSON string.
	 * 
	 * @return
	 */
	public String serialize () {
		// Delegates to the static serialize, which passes the object to JsonSerializer.
		return serialize(this);
	}

}
