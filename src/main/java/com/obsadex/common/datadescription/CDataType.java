/*
 * Integer codes for the kinds of data description.
 */
package com.obsadex.common.datadescription;

/**
 * Data description type
 * 
 * 
 */
public final class CDataType {

	public static final int REGULAR = 0;
	/**
	 * Codes 1 to 4 are the partial variants; REGULAR is 0.
	 */
	public static final int PARTIAL = 1;
	public static final int PARTIAL_RDIFF_SIGNATURE = 2;
	public static final int PARTIAL_RDIFF_DATA = 3;
	public static final int PARTIAL_RDIFF_DELTA = 4;

}
