/*
 * Reads the source one block at a time, compresses it and frames it with the entry header. It then
 * hands out the entry bytes across as many read calls as the caller's buffer size needs. LZ4
 * compressions get the 8-byte header with the original size; the others get the 4-byte length
 * header. Only array reads are supported.
 */
package com.obsadex.common.compression;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.io.SimpleInputStream;
import com.obsadex.common.referencedatatypes.R_int;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads the source in blocks and returns each block compressed, <br>
 * prefixed with its entry header.
 */
public final class CompressionStream extends SimpleInputStream {

	private final ACompression compression;
	private final boolean lz4;
	private final int level;
	private final int blockSize;

	/**
	 * dataBT is reused for every source block; buffer holds the current framed entry, and
	 * bufferPosition marks the next byte to return.
	 */
	private byte[] dataBT;
	private byte[] buffer;
	private int bufferPosition;

	/**
	 * bytesCompressed counts source bytes as soon as they are read. bytesReadFromSource only
	 * catches up once the entry holding them has been fully returned.
	 */
	private long bytesCompressed;
	private long bytesReadFromSource;
	
	private final R_int tmpBytesRead;


	public CompressionStream(InputStream inputStream, ACompression compression, int level, int blockSize) {
		super(inputStream);
		this.compression = compression;
		this.lz4 = compression instanceof ALZ4Compression;
		this.level = level;
		this.blockSize = blockSize;
		this.dataBT = new byte[blockSize];
		this.tmpBytesRead = new R_int();
	}

	public CompressionStream(InputStream inputStream, ACompression compression, int level) {
		this(inputStream, compression, level, getDefaultBlockSize(compression));
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int bytesRead = 0;
		int size;
		boolean eof = false;
		// A new block is read only after the previous entry is fully drained, so entries are never
		// interleaved.
		while (len > bytesRead && !eof) {
			if (buffer == null) {
				size = super.readBlock(dataBT, 0, blockSize, tmpBytesRead);
				bytesCompressed += size;
				// A non-positive size leaves buffer null, which ends the loop below as end of
				// data.
				if (size > 0) {
					buffer = lz4 
									? ((ALZ4Compression) compression).createEntry(size, compression.compress(dataBT, 0, size, level)) 
									: compression.createEntry(compression.compress(dataBT, 0, size, level));
					bufferPosition = 0;
				}
			}
			if (buffer == null) {
				eof = true;
			}
			else {				
				// Example: a 300-byte entry with len 256 copies 256 bytes now; the next call
				// copies the remaining 44 bytes and then compresses the next block.
				size = Math.min(buffer.length - bufferPosition, len - bytesRead);
				System.arraycopy(buffer, bufferPosition, b, off + bytesRead, size);
				bufferPosition += size;
				if (bufferPosition == buffer.length) {
					buffer = null;
					bytesReadFromSource = bytesCompressed;
				}
				bytesRead += size;
			}
		}
		// Returns -1 when no entry bytes were copied.
		if (bytesRead <= 0) bytesRead = -1;
		return bytesRead;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read() throws IOException {
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}

	@Override
	public void close() throws IOException {
		dataBT = null;
		buffer = null;
		super.close();
	}

	/**
	 * 2 MB for LZ4 compressions, 128 kB otherwise.
	 */
	public static int getDefaultBlockSize(ACompression compression) {
		return compression instanceof ALZ4Compression ? ALZ4Compression.DEFAULT_BLOCK_SIZE : ACompression.DEFAULT_BLOCK_SIZE;
	}
	
	public long getBytesReadFromSource() {
		return bytesReadFromSource;
	}
}
