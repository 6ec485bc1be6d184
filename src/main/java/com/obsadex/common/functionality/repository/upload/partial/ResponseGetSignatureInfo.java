package com.obsadex.common.functionality.repository.upload.partial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.repository.general.SignatureInfoEntry;

/**
 * The signature of a version under "Value"; null when the version has none.
 */
public final class ResponseGetSignatureInfo extends AResponseObsadex {
	@Expose
	@SerializedName("Value")
	private SignatureInfoEntry value;

	public SignatureInfoEntry getValue() {
		return value;
	}
}
