/*
 * Integer status codes for an upload task, from UNKNOWN at zero to COMPLETED at three.
 */
package com.obsadex.common.functionality.repository.upload;

public final class CUploadTaskStatusEntry {

	public static final int UNKNOWN = 0;
	public static final int CREATED = 1;
	public static final int ABORTED = 2;
	public static final int COMPLETED = 3;
	
}
