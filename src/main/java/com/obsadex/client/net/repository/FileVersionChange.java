package com.obsadex.client.net.repository;

import com.obsadex.client.net.repository.cache.VersionChange;

/**
 * DTO structure that represents atomic change of file content for given host
 * and synchronized directory.
 * 
 */
public final class FileVersionChange
{

	/*
	 * members
	 */

	// file path in the synchronized directory
	private final String path;

	// version info
	private final VersionInfo versionInfo;

	// date of the change (when the version was finally created in the 
	// repository)
	private final long changeDateUTC;

	/**
	 * Raw version status from the cache. 0 is created and 1 is deleted, per
	 * CFileVersionChangeType. Other values pass through unchecked.
	 */
	private final int changeType;

	/**
	 * constructor
	 * 
	 * @param change
	 *            file version change as stored in the cache database
	 * @param host
	 *            host that contains changed file, it is important to consider
	 *            this parameter because user can have few hosts registered for
	 *            the same project name
	 */
	public FileVersionChange(final VersionChange change, final AHost host)
	{

		// initialize path of the changed file
		this.path = change.getPath();

		// initialize version info
		this.versionInfo = new VersionInfo(change.getVersionUID(), change
				.getVersionCreationDateUTC(), change.isInTrash(), change
				.getSize(), change.getCreationDateUTC(), change
				.getModificationDateUTC(), change.getFileAttributes(), host,
				change.getCompressionMethod(), change.getMetadata(), change
						.isPartial(), change.getBackupMethod(), change
						.getProjectName(), change.getPath());

		// initialize change date
		this.changeDateUTC = change.getVersionModificationDate();

		// initialize change type
		this.changeType = change.getVersionStatus();

	}

	/**
	 * Gets the file path in the synchronized directory.
	 * 
	 * @return file path in the synchronized directory
	 */
	public String getPath()
	{

		return this.path;

	}

	/**
	 * Gets the version info.
	 * 
	 * @return version info
	 */
	public IVersionInfo getVersionInfo()
	{

		// Built once in the constructor from the cached change. The host is the one passed in, not
		// one read from the change, because several hosts can share a project name.
		return this.versionInfo;

	}

	/**
	 * Gets the date of the change (when the version was finally created in the
	 * repository).
	 * 
	 * @return date of the change (when the version was finally created in the
	 *         repository)
	 */
	public long getChangeDateUTC()
	{

		// Taken from the version modification date, not the creation date.
		// FileVersionChangeComparer orders changes by this value.
		return this.changeDateUTC;

	}

	/**
	 * Gets the value that determines whether change is caused by file creation
	 * (version status 0) or file remove (version status 1).
	 * 
	 * @return value that determines whether change is caused by file creation
	 *         (version status 0) or file remove (version status 1)
	 */
	public int getChangeType()
	{

		return this.changeType;

	}

}
