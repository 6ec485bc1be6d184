/*
 * Reads at most dataSize bytes from a source and returns them checksummed, optionally compressed
 * and then encrypted. Each read pulls through the chain from encryption, through compression for
 * methods 2 and 3, then checksum and limit, down to the source, so the checksum covers the raw
 * source bytes. The checksum can be fetched only after close, while getBytesReadFromSource is
 * updated after every read.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.CompressionStream;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EncryptionStream;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class FilePartReader extends InputStream
{
	private EncryptionStream stream;
	private LimitedInputStream limitedStream;
	private ChecksumInputStream checksumStream;
	private CompressionStream compressionStream;
	private byte[] checksum;
	/**
	 * Uncompressed bytes consumed on the source side: the limited stream's count when there is no
	 * compression, otherwise the compression stream's count of bytes it read.
	 */
	private long bytesReadFromSource;

	public FilePartReader(InputStream source, long dataSize, int compressionMethod, int compressionLevel,
			AEncryptionKey encryptionKey, byte[] salt, boolean leaveInnerStreamOpen) throws ObsadexExecutionException
	{
		limitedStream = new LimitedInputStream(source, dataSize, leaveInnerStreamOpen);
		checksumStream = new ChecksumInputStream(limitedStream);
		// based on supported compressions: 0 = none, 1 = deflate64, 2 = deflate, 3 = LZ4
		switch (compressionMethod)
		{
			case 0:
				stream = new EncryptionStream(checksumStream, encryptionKey, salt);
				break;
			case 1:
				// deflate64 is not accepted for compression
				throw new ObsadexExecutionException(new SystemResult(10, 4002, 3400));
			case 2:
				compressionStream = new CompressionStream(checksumStream, new DeflateCompression(), compressionLevel);
				stream = new EncryptionStream(compressionStream, encryptionKey, salt);
				break;
			case 3:
				compressionStream = new CompressionStream(checksumStream, new LZ4Compression(), compressionLevel);
				stream = new EncryptionStream(compressionStream, encryptionKey, salt);
				break;
		}
	}

	@Override
	public int read(byte[] bytes, int offset, int count) throws IOException
	{
		// The closed check also asks the encryption stream, so a chain that closed underneath this
		// reader reports STREAM_IS_CLOSED as well.
		if (stream == null || !stream.isOpened())
			throw CIOException.STREAM_IS_CLOSED;
		int read = stream.read(bytes, offset, count);
		bytesReadFromSource = compressionStream == null
				? limitedStream.getBytesRead()
				: compressionStream.getBytesReadFromSource();
		return read;
	}

	@Override
	public int read(byte[] bytes) throws IOException
	{
		return read(bytes, 0, bytes.length);
	}

	@Override
	public int read() throws IOException
	{
		// Single-byte reads are rejected; callers must read into arrays.
		throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
	}

	@Override
	public void close() throws IOException
	{
		if (stream == null || !stream.isOpened())
			throw CIOException.STREAM_IS_CLOSED;

		try
		{
			stream.close();
			// The checksum is taken only after the whole chain closed; if close throws, the fields
			// are still cleared and getChecksum returns null.
			checksum = checksumStream.getChecksum();
		}
		finally
		{
			limitedStream = null;
			checksumStream = null;
			compressionStream = null;
			stream = null;
		}
	}

	public long getBytesReadFromSource()
	{
		return bytesReadFromSource;
	}

	public byte[] getChecksum() throws IOException
	{
		if (stream != null)
			throw CIOException.STREAM_IS_OPENED;
		return checksum;
	}
}
