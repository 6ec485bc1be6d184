package com.obsadex.client.net.repository;

/**
 * Enumeration of possible data block statuses values.
 * 
 */
public final class CDataBlockStatus
{

	/**
	 * Plain int codes, not an enum; compare by value.
	 */
	public static final int CREATED = 0;
	public static final int UPDATED = 1;

}
