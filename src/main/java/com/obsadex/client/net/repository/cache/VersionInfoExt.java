/*
 * Immutable view of one file version's data, filled from a FileVersionEntryExt plus a host, from a
 * VersionChange, or from explicit values. Only the entry constructor converts compression,
 * encryption and backup method through Converter; the other two store the values as given.
 * getAsVersionInfo builds a VersionInfo for callers that need an IVersionInfo, and
 * VersionInfoExtComparer orders instances by version creation date. Unlike VersionChange, it keeps
 * no version status or version modification date.
 */
package com.obsadex.client.net.repository.cache;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.FileVersionEntryExt;

import java.util.UUID;

public final class VersionInfoExt
{
	private final UUID    versionUID;
	private final int     backupMethod;
	private final boolean partial;
	private final String  projectName;
	private final String  metadata;
	private final long    versionCreationDate;
	private final boolean inTrash;
	private final long    size;
	private final long    creationDate;
	private final long    modificationDate;
	private final int     fileAttributes;
	private final AHost   host;
	private final int     compressionMethod;
	private final int     encryptionMethod;
	private final int     blockCount;
	private final String  checksum;
	private final String  path;

	/**
	 * If any Converter call throws ObsadexExecutionException, no object is created; the host comes
	 * from the caller and is not checked.
	 */
	public VersionInfoExt(FileVersionEntryExt functionalityEntity, AHost host) throws ObsadexExecutionException
	{
		this.versionUID         = functionalityEntity.getVersionUID();
		this.path               = functionalityEntity.getPath();
		this.versionCreationDate      = functionalityEntity.getVersionCreationDateUTC();
		this.inTrash            = functionalityEntity.isInTrash();
		this.size               = functionalityEntity.getSize();
		this.creationDate       = functionalityEntity.getCreationDateUTC();
		this.modificationDate   = functionalityEntity.getModificationDateUTC();
		this.fileAttributes     = functionalityEntity.getFileAttributes();
		this.host               = host;
		this.compressionMethod  = Converter.getCompressionMethod(functionalityEntity.getCompressionMethod());
		this.metadata           = functionalityEntity.getMetadata();
		this.partial            = functionalityEntity.isPartial();
		this.checksum           = functionalityEntity.getChecksum();
		this.projectName        = functionalityEntity.getProjectName();
		this.blockCount         = functionalityEntity.getBlocksCount();
		this.encryptionMethod   = Converter.getEncryptionMethod(functionalityEntity.getEncryptionMethod());
		this.backupMethod       = Converter.getBackupMethod(functionalityEntity.getBackupMethod());
	}

	/**
	 * Copies every field except version status and version modification date, with no Converter
	 * call, so the codes are whatever the VersionChange was built with: converted ones for a
	 * server entry, raw ones from upload info.
	 */
	public VersionInfoExt(VersionChange vc)
	{
		this.versionUID         = vc.getVersionUID();
		this.path               = vc.getPath();
		this.versionCreationDate     = vc.getVersionCreationDateUTC();
		this.inTrash            = vc.isInTrash();
		this.size               = vc.getSize();
		this.creationDate       = vc.getCreationDateUTC();
		this.modificationDate   = vc.getModificationDateUTC();
		this.fileAttributes     = vc.getFileAttributes();
		this.host               = vc.getHost();
		this.compressionMethod  = vc.getCompressionMethod();
		this.metadata           = vc.getMetadata();
		this.partial            = vc.isPartial();
		this.checksum           = vc.getChecksum();
		this.projectName        = vc.getProjectName();
		this.blockCount         = vc.getBlocksCount();
		this.encryptionMethod   = vc.getEncryptionMethod();
		this.backupMethod       = vc.getBackupMethod();
	}

	/**
	 * Parameters are listed in a different order from the fields; isPartial fills partial and
	 * blocksCount fills blockCount. No value is checked.
	 */
	public VersionInfoExt(
			UUID    versionUID,
			String  path,
			long    versionCreationDateUTC,
			boolean inTrash,
			long    size,
			long    creationDateUTC,
			long    modificationDateUTC,
			int     fileAttributes,
			AHost   host,
			int     compressionMethod,
			String  metadata,
			boolean isPartial,
			String  checksum,
			String  projectName,
			int     blocksCount,
			int     encryptionMethod,
			int     backupMethod)
	{
		this.versionUID         = versionUID;
		this.path               = path;
		this.versionCreationDate      = versionCreationDateUTC;
		this.inTrash            = inTrash;
		this.size               = size;
		this.creationDate       = creationDateUTC;
		this.modificationDate   = modificationDateUTC;
		this.fileAttributes     = fileAttributes;
		this.host               = host;
		this.compressionMethod  = compressionMethod;
		this.metadata           = metadata;
		this.partial            = isPartial;
		this.checksum           = checksum;
		this.projectName        = projectName;
		this.blockCount         = blocksCount;
		this.encryptionMethod   = encryptionMethod;
		this.backupMethod       = backupMethod;
	}

	/**
	 * Builds a new VersionInfo on each call from 14 of the 17 fields; checksum, block count and
	 * encryption method are left out and cannot be read through the returned view. The arguments
	 * are positional, so their order must match the VersionInfo constructor.
	 */
	public IVersionInfo getAsVersionInfo()
	{
		return new VersionInfo(this.versionUID,
				this.versionCreationDate,
				this.inTrash,
				this.size,
				this.creationDate,
				this.modificationDate,
				this.fileAttributes,
				this.host,
				this.compressionMethod,
				this.metadata,
				this.partial,
				this.backupMethod,
				this.projectName,
				this.path);
	}

	public UUID getVersionUID()
	{
		return this.versionUID;
	}

	public String getPath()
	{
		return this.path;
	}

	/**
	 * The value VersionInfoExtComparer sorts on.
	 */
	public long getVersionCreationDate()
	{
		return this.versionCreationDate;
	}

	public boolean isInTrash()
	{
		return this.inTrash;
	}

	public long getSize()
	{
		return this.size;
	}

	public long getCreationDate()
	{
		return this.creationDate;
	}

	public long getModificationDate()
	{
		return this.modificationDate;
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

	public int getBlockCount()
	{
		return this.blockCount;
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
