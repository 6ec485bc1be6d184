/*
 * Adds a second 4-byte little-endian field after the compressed length holding the uncompressed
 * size, so decompression can allocate the exact output buffer.
 */
package com.obsadex.common.compression;

import com.obsadex.common.utils.ByteTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ALZ4Compression extends ACompression {

	/**
	 * Hides the base 128 kB default; CompressionStream.getDefaultBlockSize picks between the two
	 * by type.
	 */
	public static final int DEFAULT_BLOCK_SIZE = 2 * 1024 * 1024; // 2 MB

	public static final int ORIGINAL_SIZE_LENGTH = 4;
	
	public abstract byte[] decompress(byte[] src, int srcOffset, int srcLength, int destLength);
	
	/**
	 * Example: a 1000-byte block compressed to 300 bytes gives a 308-byte entry laid out as
	 * [300][1000][300 data bytes].
	 */
	public final byte[] createEntry(int originalSize, byte[] compressedBT) {
		byte[] entry = new byte[ENTRY_LENGTH + ORIGINAL_SIZE_LENGTH + compressedBT.length];
		
		System.arraycopy(ByteTool.getBytesLittleEndian(compressedBT.length), 0, entry, 0, ENTRY_LENGTH);
		System.arraycopy(ByteTool.getBytesLittleEndian(originalSize), 0, entry, ENTRY_LENGTH, ORIGINAL_SIZE_LENGTH);
		System.arraycopy(compressedBT, 0, entry, ENTRY_LENGTH + ORIGINAL_SIZE_LENGTH, compressedBT.length);
		
		return entry;
	}
	
	/**
	 * Reads bytes 4 to 7, so the array must hold at least the full 8-byte header.
	 */
	public final int getOriginalSize(byte[] entry) {
		return ByteBuffer.wrap(entry, ENTRY_LENGTH, ORIGINAL_SIZE_LENGTH).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}
