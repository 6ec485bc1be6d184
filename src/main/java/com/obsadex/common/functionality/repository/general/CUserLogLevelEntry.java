/*
 * Int codes for user log levels; 0 is INFO, with no UNKNOWN entry.
 */
package com.obsadex.common.functionality.repository.general;

public final class CUserLogLevelEntry
{
	public static final int	INFO		= 0;
	public static final int	WARNING	= 1;
	public static final int	ERROR		= 2;
}
