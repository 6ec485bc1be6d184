package com.obsadex.client.net.repository;

/**
 * Backup methods representation.
 * 
 */
public final class CBackupMethod
{

	/*
	 * constants
	 */

	// regular backup
	public static final int REGULAR = 0;

	// partial backup
	public static final int PARTIAL = 1;

	// partial differential backup
	public static final int PARTIAL_DIFFERENTIAL = 2;

	// partial incremental backup
	public static final int PARTIAL_INCREMENTAL = 3;

}
