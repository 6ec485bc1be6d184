/*
 * Captures a snapshot of a local path's attributes, or of an entry that exists only by its Obsadex
 * path. The file constructor reads every value once from ExFile. When no metadata is passed, or
 * the file does not exist, it builds Unix permission metadata that replaces the given string. Only
 * metadata can change after construction.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.functionality.description.FilePermissionsMetadata;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.system.posix.SStat;

import java.io.File;
import java.io.IOException;

public final class LocalFileInfo
{
	private final File file;
	private final String path;
	private final String obsadexPath;
	private final String extension;
	private final long size;
	private final long creationDate;
	private final long modificationDate;
	private final int attributes;
	private String metadata;
	private final String linkPath;
	private final boolean isDir;
	private final boolean isOther;
	private final boolean isBlock;
	private final SStat stat;

	public LocalFileInfo(ExFile file, String obsadexPath, String metadata) throws IOException
	{
		this.file = file.getFile();
		this.path = file.getPath();
		this.stat = file.getStat();
		boolean exists = file.exists();
		// A path is rejected only when it has neither a stat result nor exists, so an entry with a
		// stat result is kept even if exists returns false.
		if (this.stat == null && !exists)
			throw new IOException("Path does not exists: " + this.path);
		// getPathPermissions reads this.stat, so stat has to be assigned above before this call.
		FilePermissionsMetadata filePermissions =
				metadata == null || !exists ? getPathPermissions(file) : null;
		// Permissions, when built, override the passed metadata; when none can be built, the
		// passed metadata stays, and linkPath and isOther fall back to null and false.
		this.metadata = filePermissions == null ? metadata : filePermissions.getString();
		this.linkPath = filePermissions == null ? null : filePermissions.getLinkPath();
		this.isDir = file.isDirectory();
		this.isOther = filePermissions != null && filePermissions.isOther();
		this.isBlock = file.isBlock();
		this.size = file.getSize();
		this.modificationDate = file.getModificationDate();
		this.creationDate = file.getCreationDate();
		this.attributes = file.getAttributes();
		// When no separate Obsadex path is given, it is the local path.
		this.obsadexPath = obsadexPath == null ? this.path : obsadexPath;
		this.extension = file.getExtension();
	}

	/**
	 * Describes an entry with no local file. Only the Obsadex path and metadata are set, and
	 * everything else is empty or zero.
	 */
	public LocalFileInfo(String path, String metadata)
	{
		this.file = null;
		this.path = null;
		this.obsadexPath = path;
		this.isDir = false;
		this.isOther = false;
		this.size = 0;
		this.creationDate = 0;
		this.modificationDate = 0;
		this.attributes = 0;
		this.metadata = metadata;
		this.extension = null;
		this.linkPath = null;
		this.stat = null;
		this.isBlock = false;
	}

	public File getFile()
	{
		return file;
	}

	public String getPath()
	{
		return path;
	}

	public String getObsadexPath()
	{
		return obsadexPath;
	}

	public long getSize()
	{
		return size;
	}

	public long getCreationDate()
	{
		return creationDate;
	}

	public long getModificationDate()
	{
		return modificationDate;
	}

	public int getAttributes()
	{
		return attributes;
	}

	public String getMetadata()
	{
		return metadata;
	}

	public void setMetadata(String metadata)
	{
		this.metadata = metadata;
	}

	public String getExtension()
	{
		return extension;
	}

	public String getLinkPath()
	{
		return linkPath;
	}

	public boolean isDir()
	{
		return isDir;
	}

	public boolean isOther()
	{
		return isOther;
	}

	public SStat getStat()
	{
		return stat;
	}

	public boolean isBlock()
	{
		return isBlock;
	}

	private FilePermissionsMetadata getPathPermissions(ExFile file)
	{
		if (file == null)
			return null;
		int permissions = file.getUnixPermissions();
		// A result of -1 yields no permission metadata, and the caller then keeps the metadata it
		// was given.
		if (permissions == -1)
			return null;
		FilePermissionsMetadata filePermissions = new FilePermissionsMetadata();
		filePermissions.setOwnerName(this.stat.getUserName());
		filePermissions.setGroupName(this.stat.getGroupName());
		filePermissions.setPermissions(permissions);
		// A link path is recorded only for links; otherwise it stays unset in the metadata.
		if (file.isLink())
			filePermissions.setLinkPath(file.getLinkPath());
		filePermissions.setIsOther(file.isOther());
		return filePermissions;
	}
}
