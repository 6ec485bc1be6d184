/*
 * Keeps only the backup method, project name and path of a deleted version, copied from either a
 * VersionChange or a VersionEntity; every other field of the source is dropped.
 */
package com.obsadex.client.net.repository.cache;

import com.obsadex.client.net.repository.cache.db.VersionEntity;

public final class DeletedVersion
{
	private final int    backupMethod;
	private final String pName;
	private final String path;

	/**
	 * vch must not be null, since its getters are called directly.
	 */
	public DeletedVersion(VersionChange vch)
	{
		super();

		this.backupMethod = vch.getBackupMethod();
		this.pName        = vch.getProjectName();
		this.path         = vch.getPath();
	}

	public DeletedVersion(VersionEntity vch)
	{
		super();

		this.backupMethod = vch.getBackupMethod();
		this.pName        = vch.getProjectName();
		this.path         = vch.getPath();
	}

	public int getBackupMethod()
	{
		return this.backupMethod;
	}
	public String getProjectName()
	{
		return this.pName;
	}
	public String getPath()
	{
		return this.path;
	}
}
