package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * Implemented by VersionInfo, which FileInfo_OLD and FileVersionChange create. Apart from setPath,
 * it is read-only.
 */
public interface IVersionInfo
{

	/*
	 * methods
	 */

	/**
	 * @return unique identifier of file version
	 */
	public UUID getVersionUID();

	/**
	 * Gets the creation date of the file version.
	 * 
	 * @return Date
	 */
	public long getVersionCreationDate();

	/**
	 * Gets the information about file deletion.
	 * 
	 * @return deletion info
	 */
	public boolean isInTrash();

	/**
	 * Gets the size of uncompressed file.
	 * 
	 * @return size
	 */
	public long getSize();

	/**
	 * Gets the creation date on the hosting computer.
	 * 
	 * @return creation date in UTC
	 */
	public long getCreationDate();

	/**
	 * Gets the modification date on the hosting computer.
	 * 
	 * @return modification date in UTC
	 */
	public long getModificationDate();

	/**
	 * Gets the file system attributes of the file.
	 * 
	 * @return file system attributes of the file
	 */
	public int getFileAttributes();

	/**
	 * Gets the host.
	 * 
	 * @return host
	 */
	public AHost getHost();

	/**
	 * Gets client metadata associated with the file version.
	 * 
	 * @return client metadata
	 */
	public String getMetadata();

	/**
	 * Gets the compression method of the file version content.
	 * 
	 * @return compression method identifier
	 */
	public int getCompressionMethod();

	/**
	 * Gets the value determining if file version has been uploaded in partial
	 * mode.
	 * 
	 * @return true if file version has been uploaded in partial mode, false
	 *         otherwise
	 */
	public boolean isPartial();

	/**
	 * Gets the backup method of the file version content.
	 * 
	 * @return backup method of the file version content
	 */
	public int getBackupMethod();

	/**
	 * Gets the name of the project (name of the user synchronized directory).
	 * 
	 * @return name of the project
	 */
	public String getProjectName();

	/**
	 * The file path within the project. FileVersionChange passes the cached change's path here.
	 */
	public String getPath();

	public void setPath(String path);

}
