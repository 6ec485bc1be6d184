package com.obsadex.common.datadescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.utils.ByteTool;

/**
 * Partial data description.
 * 
 */
public final class PartialDataDescription extends ADataDescriptionBase {
	
	@Expose
	@SerializedName("Header")
	private int[] header_;
	private byte[] header;
	
	@Expose
	@SerializedName("PartSize")
	private int partSize;
	
	@Expose
	@SerializedName("PartChecksum")
	private int[] partChecksum_;
	private byte[] partChecksum;

	public PartialDataDescription() {
		;
	}

	/**
	 * The first call converts header_ to bytes. header_ stays, as the serialized form.
	 */
	public byte[] getHeader() {
		if (header == null) {
			header = ByteTool.convertToByteArray(header_);
		}
		return header;
	}

	/**
	 * Sets header_ to the same bytes, so the serialized form never holds an older value. Later
	 * changes inside the array do not reach it.
	 */
	public void setHeader(byte[] header) {
		this.header = header;
		this.header_ = ByteTool.convertToIntArray(header);
	}

	/**
	 * Same lazy conversion as getHeader, from partChecksum_.
	 */
	public byte[] getPartChecksum() {
		if (partChecksum == null) {
			partChecksum = ByteTool.convertToByteArray(partChecksum_);
		}
		return partChecksum;
	}

	public void setPartChecksum(byte[] partChecksum) {
		this.partChecksum = partChecksum;
		this.partChecksum_ = ByteTool.convertToIntArray(partChecksum);
	}

	public int getPartSize() {
		return partSize;
	}

	public void setPartSize(int partSize) {
		this.partSize = partSize;
	}
	
}
