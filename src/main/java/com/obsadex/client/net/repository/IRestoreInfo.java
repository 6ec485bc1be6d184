package com.obsadex.client.net.repository;

/**
 * Exposes only size and checksum; nothing here identifies the file.
 */
public interface IRestoreInfo
{

	/*
	 * properties
	 */

	/**
	 * @return file size
	 */
	public long getSize();

	/**
	 * @return file checksum
	 */
	public String getChecksum();

}
