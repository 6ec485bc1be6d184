/*
 * Compresses with java.util.zip.Deflater at a level mapped from CCompressionLevel, and
 * decompresses with Inflater64 in its false mode.
 */
package com.obsadex.common.compression;

import com.obsadex.common.compression.deflate64.Inflater64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public final class DeflateCompression  extends ACompression {

	private static final boolean PKZIP_COMPATIBLE = true;
	

	@Override
	public byte[] compress(byte[] src, int srcOffset, int srcLength, int level) {
		
		int actualLevel;
		// An unknown level falls back to BEST_SPEED, the same as LOWEST.
		switch (level) {
			case CCompressionLevel.LOWEST:  actualLevel = Deflater.BEST_SPEED;
											break;
			case CCompressionLevel.NORMAL:  actualLevel = Deflater.DEFAULT_COMPRESSION;
											break;
			case CCompressionLevel.HIGHEST:  actualLevel = Deflater.BEST_COMPRESSION;
											break;
											
			default: actualLevel = Deflater.BEST_SPEED;
		}

		// raw deflate data without zlib header and checksum
		Deflater deflater = new Deflater(actualLevel, PKZIP_COMPATIBLE);
		deflater.setInput(src, srcOffset, srcLength);
		deflater.finish();

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int compressedBytes;
		// finish() has been called, so deflate is drained in 1 KB chunks into os until the whole
		// input is consumed.
		while (!deflater.finished()) {
			compressedBytes = deflater.deflate(buffer);
			os.write(buffer, 0, compressedBytes);
		}
		// Releases the Deflater's native resources; the instance cannot be reused after this.
		deflater.end();

		return os.toByteArray();
	}

	@Override
	public byte[] decompress(byte[] src, int srcOffset, int srcLength) {
		Inflater64 inflater64 = new Inflater64();
		inflater64.setInput(src, srcOffset, srcLength);
		return inflater64.inflate(false);
	}
}
