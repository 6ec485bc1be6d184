package com.obsadex.client.net.repository;

/**
 * Holds the upload task status numbers.
 * 
 */
public final class CUploadTaskStatus
{

	/**
	 * Plain int codes, not an enum; compare by value.
	 */
	public static final int CREATED = 0;
	public static final int ABORTED = 1;
	public static final int COMPLETED = 2;

}
