/*
 * Receives encrypted, optionally compressed data through the array write methods and stores its
 * decrypted, decompressed form in a delta file. The delta file is created in dirPath on the first
 * write. That write builds the chain: a decryption stream, then a decompression stream for methods
 * 1 to 3, then a transparent stream that counts the bytes reaching the file. The delta file is
 * registered with the current files library and removed from it on close or on a failed setup.
 * getDeltaFile flushes the chain and hands the file out, and close checks that exactly
 * expectedDataSize input bytes arrived.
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
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.io.TransparentOutputStream;
import com.obsadex.common.rdiff.DeltaFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.OutputStream;

public final class DeltaPartialFileWriter extends OutputStream implements IStreamIsOpened
{
	private final String dirPath;
	private final long expectedDataSize;
	private final int compressionMethod;
	private final AEncryptionKey key;
	private final byte[] salt;
	/**
	 * Counts bytes passed to write, before decryption; progress and the size check in close both
	 * use this count.
	 */
	private long dataBytesWritten;
	private DeltaFile deltaFile;
	private TransparentOutputStream transparentStream;
	/**
	 * Bytes that reached the delta file after decryption and decompression, read from the
	 * transparent stream after every write and on close.
	 */
	private long destinationBytesWritten;
	private DecompressionStream decompressionStream;
	private DecryptionStream decryptionStream;
	private boolean opened;

	/**
	 * Any failure closes the half-opened delta file, removes it from the files library again and
	 * is rethrown as an IOException.
	 */
	private void prepareDestitation() throws IOException
	{
		try
		{
			deltaFile = DeltaFile.define(dirPath, "dlt", true);
			// The file is registered before it is opened, so the catch block below has an entry to
			// remove if opening or building the stream chain fails.
			FilesLibrary.current().add(deltaFile);
			deltaFile.openFileWrite();
			transparentStream = new TransparentOutputStream(deltaFile.getOutputStream(), false);
			// 0 = none, 1 = deflate64, 2 = deflate, 3 = LZ4
			switch (this.compressionMethod)
			{
				case 0:
					decryptionStream = new DecryptionStream(transparentStream, key, salt);
					break;
				case 1:
					decompressionStream = new DecompressionStream(transparentStream, new Deflate64Compression());
					decryptionStream = new DecryptionStream(decompressionStream, key, salt);
					break;
				case 2:
					decompressionStream = new DecompressionStream(transparentStream, new DeflateCompression());
					decryptionStream = new DecryptionStream(decompressionStream, key, salt);
					break;
				case 3:
					decompressionStream = new DecompressionStream(transparentStream, new LZ4Compression());
					decryptionStream = new DecryptionStream(decompressionStream, key, salt);
					break;
			}
		}
		catch (Throwable error)
		{
			if (deltaFile != null)
			{
				try
				{
					deltaFile.close();
				}
				finally
				{
					try
					{
						FilesLibrary.current().remove(deltaFile);
					}
					catch(ObsadexException e)
					{
						error.addSuppressed(e);
					}
					finally
					{
						deltaFile = null;
					}
				}
			}
			// Only the text from ExceptionTool.firstToString is carried over; the original error
			// is not attached as the cause.
			throw new IOException(ExceptionTool.firstToString(error));
		}
	}

	public DeltaPartialFileWriter(String directoryPath, long expectedDataSize, int compressionMethod, AEncryptionKey key,
			byte[] salt)
	{
		this.dirPath = directoryPath;
		this.expectedDataSize = expectedDataSize;
		this.compressionMethod = compressionMethod;
		this.key = key;
		this.salt = salt;
		this.opened = true;
	}

	@Override
	public void write(byte[] bytes, int offset, int count) throws IOException
	{
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;
		// A chain that is missing or reports itself closed is rebuilt, which defines a new delta
		// file.
		if (decryptionStream == null || !decryptionStream.isOpened())
			prepareDestitation();

		decryptionStream.write(bytes, offset, count);

		dataBytesWritten += count;
		destinationBytesWritten = transparentStream.getBytesWritten();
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
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;

		// The decryption chain is closed before the delta file, so its output reaches the file
		// first; failures are collected so the remaining cleanup still runs.
		ExceptionCollecter exceptions = new ExceptionCollecter()
			.add(Stream.close(decryptionStream))
			.add(Stream.close(deltaFile));
		if (deltaFile != null)
		{
			try
			{
				FilesLibrary.current().remove(deltaFile);
			}
			catch (Throwable error)
			{
				exceptions.add(new IOException(ExceptionTool.firstToString(error)));
			}
		}
		if (transparentStream != null)
			destinationBytesWritten = transparentStream.getBytesWritten();
		// For example, expectedDataSize 1000 with only 600 bytes written adds a validation error
		// even when every close succeeded.
		if (dataBytesWritten != expectedDataSize)
		{
			exceptions.add(CIOException.DATA_VALIDATION_ERROR);
		}
		decryptionStream = null;
		decompressionStream = null;
		deltaFile = null;
		transparentStream = null;
		// State is reset before throwing, so the writer counts as closed even when close reports
		// an error, and a second close throws STREAM_IS_CLOSED.
		opened = false;
		if (exceptions.hasValue())
			throw (IOException)exceptions.get();
	}

	public DeltaFile getDeltaFile() throws IOException
	{
		if (!opened)
			throw CIOException.STREAM_IS_CLOSED;

		if (deltaFile == null)
			throw new IOException("No data written to stream.");

		// Closing the chain pushes all decrypted data into the file, and closeStreams ends the
		// file's own streams while this writer stays opened and the file stays registered.
		ExceptionCollecter exceptions = new ExceptionCollecter()
			.add(Stream.close(decryptionStream));
		try
		{
			deltaFile.closeStreams();
		}
		catch (IOException error)
		{
			exceptions.add(error);
		}
		if (exceptions.hasValue())
			throw (IOException)exceptions.get();
		return deltaFile;
	}

	public long getBytesWrittenToData()
	{
		return dataBytesWritten;
	}

	public long getBytesWrittenToDestination()
	{
		return destinationBytesWritten;
	}

	@Override
	public boolean isOpened()
	{
		return opened;
	}

	public byte getProgress()
	{
		return Percentage.getPercentage(dataBytesWritten, expectedDataSize);
	}
}
