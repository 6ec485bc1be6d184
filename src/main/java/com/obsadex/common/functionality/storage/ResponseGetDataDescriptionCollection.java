/*
 * Reply to RequestGetDataDescriptionCollection; Gson fills the single exposed Value field with a
 * DataDescriptionCollection, which stays null when the reply has no Value member.
 */
package com.obsadex.common.functionality.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseGetDataDescriptionCollection extends AResponseObsadex {

	@SerializedName("Value")
	@Expose
	private DataDescriptionCollection value;

	public final DataDescriptionCollection getValue() {
		return value;
	}
}
