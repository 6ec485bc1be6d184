package com.obsadex.client.net.repository;

/**
 * Implemented by FileInfo_OLD, which groups versions sharing one path.
 */
public interface IFileInfo_OLD
{

	/*
	 * properties
	 */

	/**
	 * @return path
	 */
	public String getPath();

	/**
	 * @param path
	 *            path to set
	 */
	public void setPath(String path);

	/**
	 * @return list of file versions stored in repository
	 */
	public IVersionInfo[] getVersions();

}
