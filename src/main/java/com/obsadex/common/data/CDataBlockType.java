/*
 * Block type codes; DataBlockUtil.areParamsValid uses them to decide which of data and description
 * a block must carry.
 */
package com.obsadex.common.data;

public final class CDataBlockType {
	public static final int OBSADEX_REGULAR = 0;
	public static final int OBSADEX_PARTIAL = 1;
	public static final int RDIFF_PARTIAL_FULL = 2;
	public static final int RDIFF_PARTIAL_DIFFERENTIAL = 3;
	public static final int RDIFF_PARTIAL_INCREMENTAL = 4;
}
