/*
 * Takes encrypted, optionally compressed bytes and writes their decrypted, decompressed form to a
 * destination stream. Writes go through decryption, then decompression for methods 1 to 3, then a
 * transparent stream that counts what reaches the destination. position counts input bytes and
 * bytesWrittenToDestination counts output bytes, so the two differ whenever decompression or
 * buffering changes sizes.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.compression.DecompressionStream;
import com.obsadex.common.compression.Deflate64Compression;
import com.obsadex.common.compression.DeflateCompression;
import com.obsadex.common.compression.LZ4Compression;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.DecryptionStream;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.TransparentOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public final class FilePartWriter extends OutputStream implements IStreamIsOpened
{
	private DecryptionStream stream;
	private TransparentOutputStream transparentStream;
	private DecompressionStream decompressionStream;
	/**
	 * Refreshed after every write and on close; it comes from the decompression stream when one
	 * exists, otherwise from the transparent stream.
	 */
	private long bytesWrittenToDestination;
	/**
	 * Grows by count on every successful write; it counts input bytes, not bytes written to the
	 * destination.
	 */
	private long position;

	public FilePartWriter(OutputStream destination, int compressionMethod, AEncryptionKey key, byte[] salt,
			boolean leaveInnerStreamOpen) throws ObsadexExecutionException
	{
		transparentStream = new TransparentOutputStream(destination, leaveInnerStreamOpen);
		// based on supported compressions: 0 = none, 1 = deflate64, 2 = deflate, 3 = LZ4
		switch (compressionMethod)
		{
			case 0:
				stream = new DecryptionStream(transparentStream, key, salt);
				break;
			case 1:
				decompressionStream = new DecompressionStream(transparentStream, new Deflate64Compression());
				stream = new DecryptionStream(decompressionStream, key, salt);
				break;
			case 2:
				decompressionStream = new DecompressionStream(transparentStream, new DeflateCompression());
				stream = new DecryptionStream(decompressionStream, key, salt);
				break;
			case 3:
				decompressionStream = new DecompressionStream(transparentStream, new LZ4Compression());
				stream = new DecryptionStream(decompressionStream, key, salt);
				break;
		}
	}

	@Override
	public void write(byte[] bytes, int offset, int count) throws IOException
	{
		if (stream == null)
			throw CIOException.STREAM_IS_CLOSED;

		// The counters are updated only after the chain accepted the bytes, so a write that throws
		// leaves both unchanged.
		stream.write(bytes, offset, count);
		bytesWrittenToDestination = decompressionStream == null
				? transparentStream.getBytesWritten()
				: decompressionStream.getBytesWrittenToDestination();
		position += count;
	}

	@Override
	public void write(byte[] bytes) throws IOException
	{
		write(bytes, 0, bytes.length);
	}

	@Override
	public void write(int value) throws IOException
	{
		throw CIOException.WRITE_ONE_BYTE_NOT_SUPPORTED;
	}

	@Override
	public void close() throws IOException
	{
		if (stream == null)
			throw CIOException.STREAM_IS_CLOSED;

		try
		{
			stream.close();
			// The count is read again after close, so output produced while closing is included;
			// the finally block drops all streams, so isOpened turns false even if close failed.
			bytesWrittenToDestination = decompressionStream == null
					? transparentStream.getBytesWritten()
					: decompressionStream.getBytesWrittenToDestination();
		}
		finally
		{
			transparentStream = null;
			decompressionStream = null;
			stream = null;
		}
	}

	public long getBytesWrittenToDestination()
	{
		return bytesWrittenToDestination;
	}

	public long getPosition()
	{
		return position;
	}

	@Override
	public boolean isOpened()
	{
		return stream != null;
	}
}
