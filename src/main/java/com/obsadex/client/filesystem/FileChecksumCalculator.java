/*
 * Reads a source stream to its end through a checksum stream and returns the resulting checksum,
 * while another thread can poll progress. calculate collects every failure from reading, closing
 * and fetching the checksum, and throws one of them only after cleanup has run.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.io.TransparentInputStream;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;

public final class FileChecksumCalculator
{
	private final InputStream source;
	private final long sourceSize;
	/**
	 * Volatile so getProgress called from another thread sees the count updated by the reading
	 * loop.
	 */
	private volatile long bytesRead;

	public FileChecksumCalculator(InputStream source, long sourceSize)
	{
		this.source = source;
		this.sourceSize = sourceSize;
	}

	public byte[] calculate() throws ObsadexException, IOException
	{
		ChecksumInputStream checksumStream = null;
		byte[] checkSum = null;
		ExceptionCollecter exceptions = new ExceptionCollecter();

		try
		{
			// create checksum input stream
			checksumStream = new ChecksumInputStream(new TransparentInputStream(source, true));
			// read loop
			byte[] bytes = new byte[Constants.FILE_CHECKSUM_CALCULATOR_BUFFER_SIZE];
			int read;
			// A read of 0 or -1 ends the loop; here the bytes are only counted, and the checksum
			// stream computes the checksum.
			while ((read = checksumStream.read(bytes)) > 0)
			{
				bytesRead += read;
			}
		}
		catch (Throwable error)
		{
			exceptions.add(error);
		}
		finally
		{
			// clean up
			exceptions.add(Stream.close(checksumStream));
			if (checksumStream != null)
			{
				try
				{
					// The checksum is fetched after closing, even after a failed read, and a
					// failure while fetching it is collected too.
					checkSum = checksumStream.getChecksum();
				}
				catch (Throwable error)
				{
					exceptions.add(error);
				}
			}
		}

		// IOExceptions pass through as they are. Anything else is wrapped in an ObsadexException.
		if (exceptions.hasValue())
			// wrap exception
			if (exceptions.get() instanceof IOException)
				throw (IOException)exceptions.get();
			else
				throw ObsadexException.newInstance(exceptions.get());
		return checkSum;
	}

	public int getProgress()
	{
		return Percentage.getPercentage(bytesRead, sourceSize);
	}
}
