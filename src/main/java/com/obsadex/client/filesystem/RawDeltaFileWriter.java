/*
 * Decrypts raw delta data as it is written and, for methods 1 to 3, also decompresses it, then
 * passes the result to a caller-supplied stream. No checksum is kept. close only checks that the
 * number of bytes leaving decryption matches the expected size, and an expected size of -1 turns
 * that check off. Both progress and that check are measured on the decryption side, not on the
 * destination.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.DecompressionStream;
import com.obsadex.common.compression.Deflate64Compression;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.DecryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.TransparentOutputStream;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class supports decryption and decompression of raw delta data.
 */
public class RawDeltaFileWriter extends OutputStream implements IStreamIsOpened {

	/**
	 * Compared with dataBytesWritten in close; -1 means the size is unknown and is not checked.
	 */
	private final long expectedSize;
	private long dataBytesWritten;
	private long destBytesWritten;
	private TransparentOutputStream out;
	private DecompressionStream decompressionStream;
	private DecryptionStream decryptionStream;

	/**
	 * Method 0 decrypts straight into the destination, while 1, 2 and 3 add Deflate64, Deflate or
	 * LZ4 decompression between the two.
	 */
	public RawDeltaFileWriter(OutputStream destination, long expectedSize, int compressionMethod, AEncryptionKey key, byte[] salt) throws ObsadexExecutionException {
		this.expectedSize = expectedSize;
		this.out = new TransparentOutputStream(destination, true);
		switch (compressionMethod) {
			case 0:
				this.decryptionStream = new DecryptionStream(this.out, key, salt);
				break;
			case 1:
				this.decompressionStream = new DecompressionStream(this.out, new Deflate64Compression());
				this.decryptionStream = new DecryptionStream(this.decompressionStream, key, salt);
				break;
			case 2:
				this.decompressionStream = new DecompressionStream(this.out, new DeflateCompression());
				this.decryptionStream = new DecryptionStream(this.decompressionStream, key, salt);
				break;
			case 3:
				this.decompressionStream = new DecompressionStream(this.out, new LZ4Compression());
				this.decryptionStream = new DecryptionStream(this.decompressionStream, key, salt);
				break;
		}
	}

	public void write(byte[] data, int offset, int count) throws IOException {
		if (this.decryptionStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		this.decryptionStream.write(data, offset, count);
		// Taken from the decryption stream's own count rather than summed from count, so it
		// matches what close compares.
		this.dataBytesWritten = this.decryptionStream.getBytesWritten();
		this.destBytesWritten = this.out.getBytesWritten();
	}

	public void write(byte[] data) throws IOException {
		this.write(data, 0, data.length);
	}

	public void write(int data) throws IOException {
		throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
	}

	public void close() throws IOException {
		if (this.decryptionStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		// The close error is collected rather than thrown so the counts are still refreshed and
		// the size is still checked.
		ExceptionCollecter errors = new ExceptionCollecter().add(Stream.close(this.decryptionStream));
		this.dataBytesWritten = this.decryptionStream.getBytesWritten();
		this.destBytesWritten = this.out.getBytesWritten();
		if ((this.expectedSize != -1) && (this.dataBytesWritten != this.expectedSize))
			errors.add(CIOException.DATA_VALIDATION_ERROR);
		// A null decryptionStream is the closed marker that write, close and isOpened test.
		this.decryptionStream = null;
		this.decompressionStream = null;
		this.out = null;
		if (errors.hasValue())
			throw (IOException) errors.get();
	}

	public long getBytesWrittenToData() {
		return this.dataBytesWritten;
	}

	public long getBytesWrittenToDestination() {
		return this.destBytesWritten;
	}

	/**
	 * Reports progress on the decryption-side count, so it stays meaningless when expectedSize is
	 * -1.
	 */
	public byte getProgress() {
		return Percentage.getPercentage(this.dataBytesWritten, this.expectedSize);
	}

	public boolean isOpened() {
		return this.decryptionStream != null;
	}

}
