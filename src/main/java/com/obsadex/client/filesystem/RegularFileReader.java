/*
 * Turns a plain source stream into encrypted, optionally compressed data for callers to read. Each
 * read pulls bytes from the source through the layers in order. These are byte counting, a
 * checksum of the plain source, optional Deflate or LZ4 compression, encryption, and a CRC32 over
 * the encrypted result. Source and output byte counts are refreshed after every read, because
 * compression makes them diverge. close finalises the CRC and the source checksum, and their
 * getters refuse to answer until then.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.CompressionStream;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EncryptionStream;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.CRC32InputStream;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.TransparentInputStream;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class supports encryption and compression of the file.
 */
public class RegularFileReader extends InputStream implements IStreamIsOpened {

	/**
	 * Used only as the denominator of source progress.
	 */
	private final long srcSize;
	private TransparentInputStream sourceStream;
	/**
	 * Bytes pulled from the source, as counted by the innermost layer.
	 */
	private long sourceBytesRead;
	private byte[] sourceChecksum;
	private CRC32InputStream dataStream;
	/**
	 * Bytes of encrypted output handed to the caller, as counted by the CRC layer.
	 */
	private long dataBytesRead;
	/**
	 * Filled in by close from the CRC layer as a string.
	 */
	private String dataCrc;
	private ChecksumInputStream checksumStream;
	private CompressionStream compressionStream;
	private EncryptionStream encryptionStream;

	/**
	 * Method 0 encrypts without compressing, 2 and 3 compress with Deflate or LZ4 at
	 * compressionLevel first, and 1 is rejected with an ObsadexExecutionException.
	 */
	public RegularFileReader(InputStream source, long sourceSize, int compressionMethod, int compressionLevel, AEncryptionKey key, byte[] salt) throws ObsadexExecutionException {
		this.srcSize = sourceSize;
		this.sourceStream = new TransparentInputStream(source, true);
		this.checksumStream = new ChecksumInputStream(this.sourceStream);
		switch (compressionMethod) {
			case 0:
				this.encryptionStream = new EncryptionStream(this.checksumStream, key, salt);
				this.dataStream = new CRC32InputStream(this.encryptionStream);
				break;
			case 1:
				throw new ObsadexExecutionException(new SystemResult(10, 4002, 3400));
			case 2:
				this.compressionStream = new CompressionStream(this.checksumStream, new DeflateCompression(), compressionLevel);
				this.encryptionStream = new EncryptionStream(this.compressionStream, key, salt);
				this.dataStream = new CRC32InputStream(this.encryptionStream);
				break;
			case 3:
				this.compressionStream = new CompressionStream(this.checksumStream, new LZ4Compression(), compressionLevel);
				this.encryptionStream = new EncryptionStream(this.compressionStream, key, salt);
				this.dataStream = new CRC32InputStream(this.encryptionStream);
				break;
		}
	}

	public int read(byte[] data, int offset, int count) throws IOException {
		if (this.dataStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		int bytesRead = this.dataStream.read(data, offset, count);
		// One read can consume more or fewer source bytes than it returns, so both counts are read
		// back from their layers instead of being derived from bytesRead.
		this.sourceBytesRead = this.sourceStream.getBytesRead();
		this.dataBytesRead = this.dataStream.getBytesRead();
		return bytesRead;
	}

	public int read(byte[] data) throws IOException {
		return this.read(data, 0, data.length);
	}

	public int read() throws IOException {
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}

	public void close() throws IOException {
		if (this.dataStream == null)
			throw CIOException.STREAM_IS_CLOSED;
		// Each close or finalisation error is collected so the remaining values are still gathered
		// before anything is thrown.
		ExceptionCollecter errors = new ExceptionCollecter().add(Stream.close(this.dataStream));
		this.sourceBytesRead = this.sourceStream.getBytesRead();
		this.dataBytesRead = this.dataStream.getBytesRead();
		try {
			this.dataCrc = this.dataStream.getAsString();
		} catch (IOException e) {
			errors.add(e);
		}
		try {
			this.sourceChecksum = this.checksumStream.getChecksum();
		} catch (IOException e) {
			errors.add(e);
		}
		// A null dataStream is the closed marker tested by read, close, the getters and isOpened.
		this.dataStream = null;
		this.encryptionStream = null;
		this.compressionStream = null;
		this.checksumStream = null;
		this.sourceStream = null;
		if (errors.hasValue())
			throw (IOException) errors.get();
	}

	public long getBytesReadFromData() {
		return this.dataBytesRead;
	}

	public long getBytesReadFromSource() {
		return this.sourceBytesRead;
	}

	/**
	 * Progress is measured on the source side, because the output size is not known in advance.
	 */
	public byte getProgressOfSource() {
		return Percentage.getPercentage(this.sourceBytesRead, this.srcSize);
	}

	/**
	 * Throws while open, because the CRC is only set by close.
	 */
	public String getDataCRC() throws IOException {
		if (this.dataStream != null)
			throw CIOException.STREAM_IS_OPENED;
		return this.dataCrc;
	}

	public String getChecksum() throws IOException {
		if (this.dataStream != null)
			throw CIOException.STREAM_IS_OPENED;
		return HexConverter.getHexString(this.sourceChecksum);
	}

	public boolean isOpened() {
		return this.dataStream != null;
	}

}
