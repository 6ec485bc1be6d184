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
	 * The first call converts header_ to bytes and drops it, so afterwards only header holds the
	 * data.
	 */
	public byte[] getHeader() {
		if (header == null) {
			header = ByteTool.convertToByteArray(header_);
			header_ = null;
		}
		return header;
	}

	/**
	 * Clears header_ so the getter never falls back to an older int form.
	 */
	public void setHeader(byte[] header) {
		this.header = header;
		this.header_ = null;
	}

	/**
	 * Same lazy conversion as getHeader, from partChecksum_.
	 */
	public byte[] getPartChecksum() {
		if (partChecksum == null) {
			partChecksum = ByteTool.convertToByteArray(partChecksum_);
			partChecksum_ = null;
		}
		return partChecksum;
	}

	public void setPartChecksum(byte[] partChecksum) {
		this.partChecksum = partChecksum;
		this.partChecksum_ = null;
	}

	public int getPartSize() {
		return partSize;
	}

	public void setPartSize(int partSize) {
		this.partSize = partSize;
	}
	
}
