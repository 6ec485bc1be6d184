package com.obsadex.common.security;

import com.obsadex.common.raw.checksums.BlockSha1Checksum;

//checksum of a whole array: SHA-1, as the other checksums of the project
public final class ArrayChecksum {
	//no instances
	private ArrayChecksum() {
	}
	
	//calculate checksum
	public static byte[] calculate(final byte[] data) {
		return new BlockSha1Checksum().calculate(data, 0, data.length);
	}
}
