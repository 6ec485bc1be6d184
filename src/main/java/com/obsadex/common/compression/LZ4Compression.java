/*
 * Uses the lz4-java library: HIGHEST selects the high compressor and every other level the fast
 * one. Decompression uses the safe decompressor, either with the exact original size from the
 * entry header or by growing a size guess.
 */
package com.obsadex.common.compression;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Exception;
import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4FastDecompressor;
import net.jpountz.lz4.LZ4SafeDecompressor;

public final class LZ4Compression extends ALZ4Compression {
	
	private static final LZ4Factory FACTORY = LZ4Factory.fastestInstance();

	private static final LZ4Compressor COMPRESSOR_FAST = FACTORY.fastCompressor();
	private static final LZ4Compressor COMPRESSOR_HIGH = FACTORY.highCompressor();

	private static final LZ4FastDecompressor DECOMPRESSOR_FAST = FACTORY.fastDecompressor();
	private static final LZ4SafeDecompressor DECOMPRESSOR_SAFE = FACTORY.safeDecompressor();
	

	
	@Override
	public byte[] compress(byte[] src, int srcOffset, int srcLength, int level) {
		byte[] result;
		switch (level) {			
			case CCompressionLevel.HIGHEST: result = COMPRESSOR_HIGH.compress(src, srcOffset, srcLength);
											break;
			default: result = COMPRESSOR_FAST.compress(src, srcOffset, srcLength);
		}
		return result;
	}

	@Override
	public byte[] decompress(byte[] src, int srcOffset, int srcLength) {
		// The original size is unknown here, so the maximum output length starts at srcLength and
		// grows up to the LZ4 expansion bound. Entries from CompressionStream use the overload that
		// takes the original size.
		long bound = Math.min((long) srcLength * 255L + 255L, Integer.MAX_VALUE);
		// Example: srcLength 100 gives a bound of 25755; the guesses go 100, 455, 1165, 2585,
		// 5425, 11105, 22465 and then 25755, and an exception at that last size is rethrown.
		int maxDestLength = srcLength;
		while (true) {
			try {
				return DECOMPRESSOR_SAFE.decompress(src, srcOffset, srcLength, maxDestLength);
			} catch (LZ4Exception e) {
				if (maxDestLength >= bound) {
					throw e;
				}
				maxDestLength = (int) Math.min(bound, maxDestLength * 2L + 255L);
			}
		}
	}

	@Override
	public byte[] decompress(byte[] src, int srcOffset, int srcLength, int destOriginalLength) {
		// an LZ4 block can expand at most 255 times its compressed length
		if (destOriginalLength < 0 || srcLength < 0 || destOriginalLength > (long) srcLength * 255L + 255L) {
			throw new IllegalArgumentException("Invalid LZ4 original size: " + destOriginalLength);
		}
		byte[] result = new byte[destOriginalLength];
		int decompressed = DECOMPRESSOR_SAFE.decompress(src, srcOffset, srcLength, result, 0, destOriginalLength);
		// The safe decompressor returns how many bytes it wrote, so a payload that decodes to
		// fewer bytes than declared is rejected here.
		if (decompressed != destOriginalLength) {
			throw new IllegalArgumentException("LZ4 block size mismatch: " + decompressed + " != " + destOriginalLength);
		}
		return result;
	}
}
