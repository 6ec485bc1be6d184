/*
 * Object lock status codes, each int paired with its string name.
 */
package com.obsadex.common.datadescription;

/**
 * Object lock status
 * 
 * 
 */
public final class CDataStatus {

	public static final int UNLOCKED = 0;
	public static final String UNLOCKED_S = "Unlocked";

	/**
	 * One code covers both a locked object and a missing one.
	 */
	public static final int LOCKED_OR_NOT_FOUND = 1;
	public static final String LOCKED_OR_NOT_FOUND_S = "LockedOrNotFound";

	public static final int UNKNOWN = 2;
	public static final String UNKNOWN_S = "Unknown";
}
