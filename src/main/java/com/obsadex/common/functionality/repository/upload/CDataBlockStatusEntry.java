/*
 * Integer status codes for a data block, with UNKNOWN as zero.
 */
package com.obsadex.common.functionality.repository.upload;

public final class CDataBlockStatusEntry {

	public static final int UNKNOWN = 0;
	public static final int CREATED = 1;
	public static final int UPDATED = 2;

}
