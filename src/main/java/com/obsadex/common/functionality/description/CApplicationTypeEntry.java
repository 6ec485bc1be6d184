/*
 * Integer codes for the application type carried by ApplicationInfo.
 */
package com.obsadex.common.functionality.description;

public final class CApplicationTypeEntry
{	
	public static final int UNKNOWN = 0;
	public static final int CLIENT_WINDOWS = 1;
	public static final int CLI = 2;
}
