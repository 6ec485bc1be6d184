/*
 * Decompresses a block with Inflater64 in its true mode; compress always throws, so this type can
 * only be used on the decompression side, e.g. with DecompressionStream.
 */
package com.obsadex.common.compression;

import com.obsadex.common.compression.deflate64.Inflater64;

/**
 * Only decompression is supported; compression is not implemented.
 */
public final class Deflate64Compression extends ACompression {

	@Override
	public byte[] compress(byte[] src, int srcOffset, int srcLength, int depth) {
		throw new RuntimeException("Deflate64 compression not implemented");
	}

	@Override
	public byte[] decompress(byte[] src, int srcOffset, int srcLength) {
		Inflater64 inflater64 = new Inflater64();
		inflater64.setInput(src, srcOffset, srcLength);
		return inflater64.inflate(true);
	}
}
