/*
 * Int codes for version status: UNKNOWN 0, VERIFIED 1, DELETED 2.
 */
package com.obsadex.common.functionality.repository.general;

public final class CVersionStatusEntry
{
	public static final int	UNKNOWN		= 0;
	public static final int	VERIFIED	= 1;
	public static final int	DELETED		= 2;
}
