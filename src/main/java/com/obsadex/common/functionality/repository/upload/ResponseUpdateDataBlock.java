/*
 * Holds the validation outcome for RequestUpdateDataBlock. The initial -1 is no
 * CDataBlockValidationResultEntry code and stays when DataBlockValidationResult is absent.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseUpdateDataBlock extends AResponseObsadex {
	@Expose @SerializedName("DataBlockValidationResult") private int dataBlockValidationResult = -1;

	public int getDataBlockValidationResult() {
		return dataBlockValidationResult;
	}

}
