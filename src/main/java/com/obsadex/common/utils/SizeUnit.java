package com.obsadex.common.utils;

//size units
public final class SizeUnit {
	//default buffer size: 64 KiB
	private static final int BUFFER_SIZE = 0x10000;
	
	//no instances
	private SizeUnit() {
	}
	
	//get default buffer size
	public static int getBufferSize() {
		return BUFFER_SIZE;
	}
}
