/*
 * Read-only record of one file version deserialized by Gson, adding version status and version
 * modification date to the FileVersionEntryExt fields. Four dates arrive as strings in the
 * underscore fields; each paired long starts at -1 and its getter converts through
 * DateConverter.getAsLong on first use. Gson builds it with the implicit no-arg constructor, so
 * compression, encryption, backup method and version status stay -1 when their keys are missing.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;

import java.util.UUID;

public final class FileVersionChangeEntry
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
	 * Has no Expose annotation; -1 marks it as not yet converted from versionCreationDateUTC_.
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
	 * Starts at -1 when the VersionStatus key is absent; CVersionStatusEntry defines only 0 to 2.
	 */
	@Expose
	@SerializedName("VersionStatus")
	private int		versionStatus	= -1;
	@Expose
	@SerializedName("VersionModificationDateUTC")
	private String		versionModificationDateUTC_;
	private long	versionModificationDateUTC	= -1;
	@Expose
	@SerializedName("BlocksCount")
	private int		blocksCount;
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

	/**
	 * Lazy conversion: the first call parses the string field and stores the result, later calls
	 * return it directly; if the conversion itself yields -1, every call converts again.
	 */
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
	
	public int getVersionStatus()
	{
		return versionStatus;
	}

	public long getVersionModificationDateUTC()
	{
		if (versionModificationDateUTC == -1)
		{
			versionModificationDateUTC = DateConverter.getAsLong(versionModificationDateUTC_);
		}

		return versionModificationDateUTC;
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
