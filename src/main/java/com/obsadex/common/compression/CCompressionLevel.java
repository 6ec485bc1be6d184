/*
 * Integer level codes that each compress implementation maps to its own settings.
 */
package com.obsadex.common.compression;

public final class CCompressionLevel {

	public static final int LOWEST = 0;
	public static final int NORMAL = 1;
	public static final int HIGHEST = 2;
}
