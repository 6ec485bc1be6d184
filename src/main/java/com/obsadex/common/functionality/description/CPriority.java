/*
 * Priority levels as ascending int constants, from LOWEST at 0 to HIGHEST at 4.
 */
package com.obsadex.common.functionality.description;

public class CPriority
{
	public static final int LOWEST = 0;
	public static final int BELOW_NORMAL = 1;
	public static final int NORMAL = 2;
	public static final int ABOVE_NORMAL = 3;
	public static final int HIGHEST = 4;
}
