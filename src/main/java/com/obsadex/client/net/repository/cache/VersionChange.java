/*
 * Immutable record of one file version's change, built either from a FileVersionChangeEntry with a
 * host or from upload-time data. The entry path converts compression, encryption, backup method
 * and status through Converter, while the upload path copies those codes as they come and fills
 * fixed defaults for the rest. DeletedVersion and VersionInfoExt copy their fields from it, and
 * VersionChangeComparer orders instances by version modification date, then by version creation
 * date.
 */
package com.obsadex.client.net.repository.cache;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.AUploadVersionInfo;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.FileVersionChangeEntry;

import java.util.UUID;

public final class VersionChange
{
	private final UUID       versionUID;
	private final int        versionStatus;
	private final int        backupMethod;
	private final int        fileAttributes;
	private final int        compressionMethod;
	private final int        encryptionMethod;
	private final int        blocksCount;
	private final long       versionCreationDateUTC;
	private final long       versionModificationDateUTC;
	private final long       modificationDateUTC;
	private final long       creationDateUTC;
	private final long       size;
	private final boolean    inTrash;
	private final boolean    partial;
	private final AHost      host;
	private final String     projectName;
	private final String     metadata;
	private final String     checksum;
	private final String     path;

	/**
	 * Compression, encryption, backup method and version status pass through Converter to local
	 * codes. Any ObsadexExecutionException from it aborts construction.
	 */
	public VersionChange(FileVersionChangeEntry functionalityEntity, AHost host) throws ObsadexExecutionException
	{
		this.versionUID                 = functionalityEntity.getVersionUID();
		this.path                       = functionalityEntity.getPath();
		this.versionCreationDateUTC     = functionalityEntity.getVersionCreationDateUTC();
		this.inTrash                    = functionalityEntity.isInTrash();
		this.size                       = functionalityEntity.getSize();
		this.creationDateUTC            = functionalityEntity.getCreationDateUTC();
		this.modificationDateUTC        = functionalityEntity.getModificationDateUTC();
		this.fileAttributes             = functionalityEntity.getFileAttributes();
		// The host is supplied by the caller rather than read from the entry, and it is stored
		// without a null check.
		this.host                       = host;
		this.compressionMethod          = Converter.getCompressionMethod(functionalityEntity.getCompressionMethod());
		this.metadata                   = functionalityEntity.getMetadata();
		this.partial                    = functionalityEntity.isPartial();
		this.checksum                   = functionalityEntity.getChecksum();
		this.projectName                = functionalityEntity.getProjectName();
		this.versionStatus              = Converter.getVersionStatus(functionalityEntity.getVersionStatus());
		this.versionModificationDateUTC = functionalityEntity.getVersionModificationDateUTC();
		this.blocksCount                = functionalityEntity.getBlocksCount();
		this.encryptionMethod           = Converter.getEncryptionMethod(functionalityEntity.getEncryptionMethod());
		this.backupMethod               = Converter.getBackupMethod(functionalityEntity.getBackupMethod());
	}

	/**
	 * Size, checksum and block count are passed in on their own; everything else comes from the
	 * version and task info objects.
	 */
	public VersionChange(
			AUploadVersionInfo uploadVersionInfo,
			UploadTaskInfo     uploadTaskInfo,
			long               size,
			String             checksum,
			int                blocksCount)
	{
		this.versionUID                 = uploadVersionInfo.getVersionUID();
		this.path                       = uploadVersionInfo.getPath();
		// Both version dates start at 0, so under VersionChangeComparer such a change sorts before
		// any change whose version modification date is positive: 0 against 5 gives -1.
		this.versionCreationDateUTC     = 0;
		// A change built here is never in trash and is always VERIFIED, code 0.
		this.inTrash                    = false;
		this.size                       = size;
		this.creationDateUTC            = uploadVersionInfo.getCreationDate();
		this.modificationDateUTC        = uploadVersionInfo.getModificationDate();
		this.fileAttributes             = uploadVersionInfo.getAttributes();
		this.host                       = uploadTaskInfo.getHost();
		// Compression and backup method are copied as they come, without passing through
		// Converter.
		this.compressionMethod          = uploadVersionInfo.getCompressionMethod();
		this.metadata                   = uploadVersionInfo.getMetadata();
		this.partial                    = uploadVersionInfo.isPartial();
		this.checksum                   = checksum;
		this.projectName                = uploadTaskInfo.getProjectName();
		this.versionStatus              = CVersionStatus.VERIFIED;
		this.versionModificationDateUTC = 0;
		this.blocksCount                = blocksCount;
		// The encryption method is read straight off the encryption key, so getEncryptionKey must
		// return a non-null key.
		this.encryptionMethod           = uploadVersionInfo.getEncryptionKey().getEncryptionMethod();
		this.backupMethod               = uploadVersionInfo.getBackupMethod();
	}

	public UUID getVersionUID()
	{
		return this.versionUID;
	}
	public String getPath()
	{
		return this.path;
	}
	public long getVersionCreationDateUTC()
	{
		return this.versionCreationDateUTC;
	}
	public boolean isInTrash()
	{
		return this.inTrash;
	}
	public long getSize()
	{
		return this.size;
	}
	public long getCreationDateUTC()
	{
		return this.creationDateUTC;
	}
	public long getModificationDateUTC()
	{
		return this.modificationDateUTC;
	}
	public int getFileAttributes()
	{
		return this.fileAttributes;
	}
	public AHost getHost()
	{
		return this.host;
	}
	public int getCompressionMethod()
	{
		return this.compressionMethod;
	}
	public String getMetadata()
	{
		return this.metadata;
	}
	public boolean isPartial()
	{
		return this.partial;
	}
	public String getChecksum()
	{
		return this.checksum;
	}
	public String getProjectName()
	{
		return this.projectName;
	}
	public int getVersionStatus()
	{
		return this.versionStatus;
	}
	/**
	 * The name drops the UTC suffix but returns versionModificationDateUTC, the field that
	 * VersionChangeComparer compares first.
	 */
	public long getVersionModificationDate()
	{
		return this.versionModificationDateUTC;
	}
	public int getBlocksCount()
	{
		return this.blocksCount;
	}
	public int getEncryptionMethod()
	{
		return this.encryptionMethod;
	}
	public int getBackupMethod()
	{
		return this.backupMethod;
	}
}
