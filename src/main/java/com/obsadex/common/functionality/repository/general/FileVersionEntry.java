/*
 * Read-only Gson record of one file version with fewer fields than FileVersionEntryExt: no
 * checksum, project name, block count or encryption method. Three dates arrive as strings and are
 * converted lazily by their getters through DateConverter.getAsLong, cached in long fields that
 * start at -1.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;

import java.util.UUID;

public final class FileVersionEntry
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
	private int		fileAttributes	= -1;
	@Expose
	@SerializedName("CompressionMethod")
	private int		compressionMethod	= -1;
	@Expose
	@SerializedName("Metadata")
	private String	metadata;
	@Expose
	@SerializedName("IsPartial")
	private boolean	isPartial;
	/**
	 * BackupMethod stays -1 if absent, a value outside the CBackupMethodEntry constants.
	 */
	@Expose
	@SerializedName("BackupMethod")
	private int		backupMethod	= -1;

	/**
	 * Converts only while the cache holds -1; a stored result of -1 looks the same as not
	 * converted, so such a date is parsed again on each call.
	 */
	public long getVersionCreationDateUTC()
	{
		if (versionCreationDateUTC == -1)
		{
			versionCreationDateUTC = DateConverter.getAsLong(versionCreationDateUTC_);
		}

		return versionCreationDateUTC;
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

	public int getCompressionMethod()
	{
		return compressionMethod;
	}

	public UUID getVersionUID()
	{
		return versionUID;
	}

	public String getPath()
	{
		return path;
	}

	public boolean isInTrash()
	{
		return inTrash;
	}

	public long getSize()
	{
		return size;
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
	
	public int getBackupMethod()
	{
		return backupMethod;
	}
}
