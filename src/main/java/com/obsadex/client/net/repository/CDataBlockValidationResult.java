package com.obsadex.client.net.repository;

/**
 * Enumeration of possible verification results of data block received during
 * upload of file version data.
 * 
 */
public final class CDataBlockValidationResult
{

	/*
	 * constants
	 */

	// validation result was successful
	public static final int SUCCESS = 0;

	// data size expected by repository is different from the returned by
	// server
	public static final int DATA_SIZE_VALIDATION_ERROR = 1;

	// data checksum expected by repository is different from the returned by
	// server
	public static final int DATA_CHECKSUM_VALIDATION_ERROR = 2;

	// data description size expected by repository is different from the
	// returned by server
	public static final int DATA_DESCRIPTION_SIZE_VALIDATION_ERROR = 3;

	// data description checksum expected by repository is different from the
	// returned by server
	public static final int DATA_DESCRIPTION_CHECKSUM_VALIDATION_ERROR = 4;

}
