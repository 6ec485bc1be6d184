package com.obsadex.common.compression;

import com.obsadex.common.utils.ByteTool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base class of all compression algorithm implementations. <br>
 * All compressions produce and consume byte[] array with following structure:<br>
 * initial 4 bytes - block length (furthermore: BL) storage for data with little byte order<br>
 * block with BL bytes of compressed data<br>
 * methods interact with compressed data which have a BL
 */
public abstract class ACompression {

	/**
	 * Default block size used as default parameter in compression processes
	 */
	public static final int DEFAULT_BLOCK_SIZE = 128 * 1024; // 128 kB

	/**
	 * Width of the little-endian length header that starts every entry.
	 */
	public static final int ENTRY_LENGTH = 4 /* block size in bytes . */;

	/**
	 * This method get uncompressed input and output compressed blocks
	 *
	 * @param src       the data being compressed
	 * @param depth     the compression depth (used for compression methods that
	 *                  support it)
	 */
	public abstract byte[] compress(byte[] src, int srcOffset, int srcLength, int depth);

	/**
	 * This method get compressed block and output uncompressed data
	 */
	public abstract byte[] decompress(byte[] src, int srcOffset, int srcLength);
	
	/**
	 * Prefixes the compressed bytes with their length. For example, 100 compressed bytes give a
	 * 104-byte entry whose first 4 bytes hold 100.
	 */
	public final byte[] createEntry(byte[] compressedBT) {
		byte[] entry = new byte[ENTRY_LENGTH + compressedBT.length];
		
		System.arraycopy(ByteTool.getBytesLittleEndian(compressedBT.length), 0, entry, 0, ENTRY_LENGTH);
		System.arraycopy(compressedBT, 0, entry, ENTRY_LENGTH, compressedBT.length);
		
		return entry;
	}
	
	/**
	 * Reads the length from bytes 0 to 3; the array must hold at least those 4 bytes or this
	 * throws.
	 */
	public final int getEntrySize(byte[] entry) {
		return ByteBuffer.wrap(entry, 0, ENTRY_LENGTH).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}
}
