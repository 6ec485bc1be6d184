/*
 * Accepts framed entries in arbitrary write chunks and decompresses each one only when its header
 * and full payload are buffered. This handles entries split across writes as well as several
 * entries in one write. The header is 8 bytes for LZ4 and 4 otherwise, and the leftover bytes of a
 * partial entry stay buffered for the next write.
 */
package com.obsadex.common.compression;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.io.SimpleOutputStream;
import com.obsadex.common.utils.ByteTool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that collects compressed entries written to it and writes <br>
 * the decompressed data of each complete entry to the underlying stream.
 */
public final class DecompressionStream extends SimpleOutputStream {

	private final ACompression compression;
	private final boolean lz4;	
	private final int headerSize;
	
	private byte[] buffer;
	private int bufferPosition;
	
	/**
	 * Zero means the current entry's header has not been read yet.
	 */
	private int entrySize;
	private int entryOriginalSize;

	private long bytesWrittenToDestination;

	
	public DecompressionStream(OutputStream outputStream, ACompression compression) {
		super(outputStream);
		this.compression = compression;
		this.lz4 = compression instanceof ALZ4Compression;
		this.headerSize = this.lz4 ? ALZ4Compression.ENTRY_LENGTH + ALZ4Compression.ORIGINAL_SIZE_LENGTH : ACompression.ENTRY_LENGTH;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (len <= 0) return;
		if (buffer == null) {
			buffer = new byte[len];
		}
		else {
			// The arraycopy below needs room for len more bytes after bufferPosition.
			buffer = ByteTool.resizeArray(buffer, len);
		}

		System.arraycopy(b, off, buffer, bufferPosition, len);
		bufferPosition += len;
		
		if (entrySize == 0) {
			entrySize = compression.getEntrySize(buffer);
			if (lz4) entryOriginalSize = ((ALZ4Compression) compression).getOriginalSize(buffer);
		}
		
		// Example: an LZ4 entry with a 300-byte payload is decompressed once at least 308 bytes
		// are buffered.
		while (bufferPosition >= entrySize + headerSize) {
			byte[] decompressedBT = lz4 
					? ((ALZ4Compression) compression).decompress(buffer, headerSize, entrySize, entryOriginalSize) 
					: compression.decompress(buffer, headerSize, entrySize);
			super.write(decompressedBT);
			bytesWrittenToDestination += decompressedBT.length;
			
			bufferPosition -= entrySize + headerSize;
			// An exact fit resets to the initial empty state.
			if (bufferPosition == 0) {
				buffer = null;
				entrySize = 0;
				break;
			}

			// The consumed entry's length is passed so that the next entry starts at index 0,
			// where the header reads below look.
			buffer = ByteTool.resizeLeftArray(buffer, entrySize + headerSize);
			// With less than a full header left, entrySize stays 0, the loop exits, and the header
			// is read after the next write.
			if (bufferPosition < headerSize) {
				entrySize = 0;
			}
			else {
				entrySize = compression.getEntrySize(buffer);
				if (lz4) entryOriginalSize = ((ALZ4Compression) compression).getOriginalSize(buffer);
			}
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(int b) throws IOException {
		throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
	}

	@Override
	public void close() throws IOException {
		buffer = null;
		super.close();
	}
	
	public long getBytesWrittenToDestination() {
		return bytesWrittenToDestination;
	}
}
