/*
 * Holds a data block status read from Value. The initial -1 matches no CDataBlockStatusEntry code
 * and stays when the key is missing.
 */
package com.obsadex.common.functionality.repository.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadex;

public final class ResponseGetDataBlockStatus extends AResponseObsadex {
 	@Expose @SerializedName("Value") private int value = -1;
 	
 	public int getValue() {
 		return value;
 	}
 	
 }
