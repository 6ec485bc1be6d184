/*
 * Named int codes for backup methods, from UNKNOWN at 0 through PARTIAL_INCREMENTAL at 4.
 */
package com.obsadex.common.functionality.repository.general;

public final class CBackupMethodEntry
{
	public static final int	UNKNOWN								= 0;
	public static final int	REGULAR								= 1;
	public static final int	PARTIAL								= 2;
	public static final int	PARTIAL_DIFFERENTIAL	= 3;
	public static final int	PARTIAL_INCREMENTAL		= 4;
}
