/*
 * Decrypts and, for methods 1 to 3, decompresses data written to it into a caller-supplied
 * destination stream, counting and hashing the plain output on the way. close closes the chain and
 * then requires both the exact expected byte count and the expected checksum; there is no -1
 * exemption here. The plain byte count drives progress, and getChecksum is only answered once the
 * writer is closed.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.DecompressionStream;
import com.obsadex.common.compression.Deflate64Compression;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.DecryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.ChecksumOutputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.TransparentOutputStream;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class supports decryption and decompression of regular files.
 */
public class RegularFileWriter extends OutputStream implements IStreamIsOpened {

	private final long expectedSize;
	/**
	 * Decoded from hex in the constructor and compared byte-wise with destChecksum in close.
	 */
	private final byte[] expectedChecksum;
	/**
	 * Counts incoming encrypted bytes as passed to write, not the decrypted output.
	 */
	private long dataBytesWritten;
	private ChecksumOutputStream out;
	private long destBytesWritten;
	private byte[] destChecksum;
	private DecompressionStream decompressionStream;
	private DecryptionStream decryptionStream;

	/**
	 * Method 0 decrypts straight into the checksum layer, while 1, 2 and 3 add Deflate64, Deflate
	 * or LZ4 decompression in between.
	 */
	public RegularFileWriter(OutputStream destination, long expectedSize, String expectedChecksum, int compressionMethod, AEncryptionKey key, byte[] salt) throws ObsadexExecutionException {
		this.expectedSize = expectedSize;
		this.expectedChecksum = HexConverter.getBytes(expectedChecksum);
		this.out = new ChecksumOutputStream(new TransparentOutputStream(destination, true));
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
		this.dataBytesWritten += count;
		// Read back from the checksum layer, since decompression makes the output length differ
		// from count.
		this.destBytesWritten = this.out.getBytesWritten();
	}

	public void write(byte[] data) throws IOException {
		this.write(data, 0, data.length);
	}

	/**
	 * Single-byte writes are rejected; callers must use the array forms.
	 */
	public void write(int data) throws IOException {
		throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
	}

	public void close() throws IOException {
		if (this.decryptionStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		// Closing the decryption stream flushes pending bytes through the chain, so the count and
		// checksum read next are final.
		ExceptionCollecter errors = new ExceptionCollecter().add(Stream.close(this.decryptionStream));
		this.destBytesWritten = this.out.getBytesWritten();
		try {
			this.destChecksum = this.out.getChecksum();
		} catch (IOException e) {
			errors.add(e);
		}
		// Example: expected size 100 with 99 bytes written fails even if the checksums match.
		if ((this.destBytesWritten != this.expectedSize) || (ByteTool.compareArrays(this.destChecksum, this.expectedChecksum) == false))
			errors.add(CIOException.DATA_VALIDATION_ERROR);
		// A null decryptionStream is the closed marker tested by write, close, getChecksum and
		// isOpened.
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

	public byte getProgress() {
		return Percentage.getPercentage(this.destBytesWritten, this.expectedSize);
	}

	/**
	 * Throws while open, because destChecksum is only set in close.
	 */
	public String getChecksum() throws IOException {
		if (this.decryptionStream != null)
			throw CIOException.STREAM_IS_OPENED;
		return HexConverter.getHexString(this.destChecksum);
	}

	public boolean isOpened() {
		return this.decryptionStream != null;
	}

}
