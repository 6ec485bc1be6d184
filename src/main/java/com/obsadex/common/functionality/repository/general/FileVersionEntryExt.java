/*
 * Read-only Gson record of one file version that extends the FileVersionEntry field set with
 * checksum, project name, block count and encryption method. Path, size, flags and codes come
 * straight from JSON; the three date strings are turned into longs by their getters through
 * DateConverter.getAsLong and cached in fields starting at -1.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;

import java.util.UUID;

public final class FileVersionEntryExt
{
	@Expose
	@SerializedName("VersionUID")
	private UUID		versionUID;
	@Expose
	@SerializedName("Path")
	private String	path;
	@Expose
	@SerializedName("VersionCreationDateUTC")
	private String		versionCreationDateUTC_;
	/**
	 * Cache for the converted version creation date; it has no Expose annotation and -1 means not
	 * yet converted.
	 */
	private long	versionCreationDateUTC	= -1;
	@Expose
	@SerializedName("InTrash")
	private boolean	inTrash;
	@Expose
	@SerializedName("Size")
	private long		size;
	@Expose
	@SerializedName("CreationDateUTC")
	private String		creationDateUTC_;
	private long	creationDateUTC	= -1;
	@Expose
	@SerializedName("ModificationDateUTC")
	private String		modificationDateUTC_;
	private long	modificationDateUTC	= -1;
	/**
	 * No initializer, so a missing FileAttributes key leaves 0, unlike FileVersionEntry's -1.
	 */
	@Expose
	@SerializedName("FileAttributes")
	private int		fileAttributes;
	@Expose
	@SerializedName("CompressionMethod")
	private int		compressionMethod	= -1;
	@Expose
	@SerializedName("Metadata")
	private String	metadata;
	@Expose
	@SerializedName("IsPartial")
	private boolean	isPartial;
	@Expose
	@SerializedName("Checksum")
	private String	checksum;
	@Expose
	@SerializedName("ProjectName")
	private String	projectName;
	/**
	 * No initializer either, so a missing BlocksCount key leaves 0.
	 */
	@Expose
	@SerializedName("BlocksCount")
	private int		blocksCount;
	/**
	 * Stays -1 when EncryptionMethod is absent; CEncryptionMethodEntry's constants run 0 to 4.
	 */
	@Expose
	@SerializedName("EncryptionMethod")
	private int		encryptionMethod	= -1;
	@Expose
	@SerializedName("BackupMethod")
	private int		backupMethod	= -1;

	public int getCompressionMethod()
	{
		return compressionMethod;
	}

	public int getEncryptionMethod()
	{
		return encryptionMethod;
	}
	
	public UUID getVersionUID()
	{
		return versionUID;
	}

	public String getPath()
	{
		return path;
	}
	
	public long getVersionCreationDateUTC()
	{
		if (versionCreationDateUTC == -1)
		{
			versionCreationDateUTC = DateConverter.getAsLong(versionCreationDateUTC_);
		}

		return versionCreationDateUTC;
	}
	
	public boolean isInTrash()
	{
		return inTrash;
	}

	public long getSize()
	{
		return size;
	}

	/**
	 * First call parses creationDateUTC_ and stores it; later calls return the stored long unless
	 * it is still -1, in which case the conversion runs again.
	 */
	public long getCreationDateUTC()
	{
		if (creationDateUTC == -1)
		{
			creationDateUTC = DateConverter.getAsLong(creationDateUTC_);
		}

		return creationDateUTC;
	}

	public long getModificationDateUTC()
	{
		if (modificationDateUTC == -1)
		{
			modificationDateUTC = DateConverter.getAsLong(modificationDateUTC_);
		}

		return modificationDateUTC;
	}

	public int getFileAttributes()
	{
		return fileAttributes;
	}

	public String getMetadata()
	{
		return metadata;
	}

	public boolean isPartial()
	{
		return isPartial;
	}

	public String getChecksum()
	{
		return checksum;
	}

	public String getProjectName()
	{
		return projectName;
	}
	
	public int getBlocksCount()
	{
		return blocksCount;
	}

	public int getBackupMethod()
	{
		return backupMethod;
	}
}
