/*
 * Named int codes for license types, from UNKNOWN at 0 to SOHO at 4.
 */
package com.obsadex.common.functionality.repository.general;

public final class CLicenseTypeEntry
{
	public static final int	UNKNOWN		= 0;
	public static final int	STANDARD	= 1;
	public static final int	ADVANCED	= 2;
	public static final int	BASIC			= 3;
	public static final int	SOHO			= 4;
}
