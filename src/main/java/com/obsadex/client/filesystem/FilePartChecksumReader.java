/*
 * Exposes at most dataSize bytes of a file part stream while computing their checksum. Reads pass
 * straight through the checksum stream, and only close makes the byte count and checksum
 * available; both getters throw STREAM_IS_OPENED until then.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class FilePartChecksumReader extends InputStream
{
	private LimitedInputStream limitedStream;
	private ChecksumInputStream stream;
	private long bytesRead;
	private byte[] checksum;

	public FilePartChecksumReader(InputStream filePartStream, boolean leaveInnerStreamOpen, int dataSize)
		throws ObsadexExecutionException
	{
		limitedStream = new LimitedInputStream(filePartStream, dataSize, leaveInnerStreamOpen);
		stream = new ChecksumInputStream(limitedStream);
	}

	@Override
	public int read(byte[] bytes, int offset, int count) throws IOException
	{
		if (stream == null)
			throw CIOException.STREAM_IS_CLOSED;
		return stream.read(bytes, offset, count);
	}

	@Override
	public int read(byte[] bytes) throws IOException
	{
		if (stream == null)
			throw CIOException.STREAM_IS_CLOSED;
		return stream.read(bytes);
	}

	@Override
	public int read() throws IOException
	{
		if (stream == null)
			throw CIOException.STREAM_IS_CLOSED;
		return stream.read();
	}

	@Override
	public void close() throws IOException
	{
		if (stream == null)
			throw CIOException.STREAM_IS_CLOSED;
		try
		{
			stream.close();
			bytesRead = stream.getBytesRead();
			checksum = stream.getChecksum();
		}
		finally
		{
			// The fields are cleared even when closing fails, so the reader counts as closed, and
			// a failed close leaves the byte count at 0 and the checksum null.
			limitedStream = null;
			stream = null;
		}
	}

	/**
	 * A null stream means the reader was closed, so this returns the value captured by close.
	 */
	public long getBytesRead() throws IOException
	{
		if (stream == null)
			return bytesRead;
		else
			throw CIOException.STREAM_IS_OPENED;
	}

	public byte[] getChecksum() throws IOException
	{
		if (stream == null)
			return checksum;
		else
			throw CIOException.STREAM_IS_OPENED;
	}
}
