package com.obsadex.client.net.repository;

/**
 * Types of user licenses.
 *
 */
public final class CLicenseType
{

	// basic, initial user license type
	public static final int BASIC = 0;

	// standard, default user license type
	public static final int STANDARD = 1;

	// advanced, secured and extended user license type
	public static final int ADVANCED = 2;
	
	// SOHO (Small Office/Home Office) license type
	public static final int SOHO = 3;

}
