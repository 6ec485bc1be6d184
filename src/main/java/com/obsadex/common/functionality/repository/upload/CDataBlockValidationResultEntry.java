/*
 * Integer outcomes of data block validation: 0 is success, 1 to 4 each name a failed size or
 * checksum check, and 5 means no validation ran.
 */
package com.obsadex.common.functionality.repository.upload;

public final class CDataBlockValidationResultEntry {

	public static final int SUCCESS = 0;
	public static final int DATA_SIZE_VALIDATION_ERROR = 1;
	public static final int DATA_CHECKSUM_VALIDATION_ERROR = 2;
	public static final int DATA_DESCRIPTION_SIZE_VALIDATION_ERROR = 3;
	public static final int DATA_DESCRIPTION_CHECKSUM_VALIDATION_ERROR = 4;
	public static final int VALIDATION_NOT_PERFORMED = 5;

}
