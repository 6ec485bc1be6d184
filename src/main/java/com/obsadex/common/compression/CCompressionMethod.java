/*
 * Integer identifiers for the compression algorithms, with 0 meaning none.
 */
package com.obsadex.common.compression;

public final class CCompressionMethod {
	public static final int NONE = 0;
	public static final int DEFLATE64 = 1;
	public static final int DEFLATE = 2;
	public static final int LZ4 = 3;
}
