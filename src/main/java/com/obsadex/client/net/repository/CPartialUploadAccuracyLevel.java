package com.obsadex.client.net.repository;

/**
 * Accuracy level of partial upload of file content.
 * 
 */
public final class CPartialUploadAccuracyLevel
{

	/*
	 * constants
	 */

	// low level of accuracy
	public static final int LOW = 0;

	// normal level of accuracy
	public static final int NORMAL = 1;

	// high level of accuracy
	public static final int HIGH = 2;

}
