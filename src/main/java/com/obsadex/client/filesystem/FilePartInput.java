/*
 * Holds a file part's header in decoded form alongside its original encoded bytes, together with
 * the part's size, checksum and data block UID. Both constructors decode the header with
 * decodeHeader before calling the parent constructor, then keep the still encoded header as
 * outputHeader.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.utils.Stream;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public final class FilePartInput extends APartialFileDataBlock
{
	private final UUID dataBlockUID;
	private final byte[] outputHeader;

	/**
	 * Decodes by writing the header bytes through a FilePartWriter, which decrypts and, for
	 * compression methods 1 to 3, decompresses into an in-memory buffer.
	 */
	private static byte[] decodeHeader(byte[] headerCipherText, int compressionMethod, AEncryptionKey encryptionKey,
			byte[] salt) throws ObsadexException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FilePartWriter filePartWriter = null;
		ExceptionCollecter exceptions = new ExceptionCollecter();
		try
		{
			filePartWriter = new FilePartWriter(baos, compressionMethod, encryptionKey, salt, false);
			filePartWriter.write(headerCipherText);
		}
		catch (Throwable error)
		{
			exceptions.add(error);
		}
		finally
		{
			// The writer is closed in every case and a failure while closing is collected; closing
			// a ByteArrayOutputStream has no effect, so toByteArray below still works.
			exceptions.add(Stream.close(filePartWriter));
		}
		// Any failure, including a bad key or salt, surfaces as an ObsadexException.
		if (exceptions.hasValue())
			throw ObsadexException.newInstance(exceptions.get());
		return baos.toByteArray();
	}

	public FilePartInput(FilePartOutput filePartOutput, int compressionMethod, AEncryptionKey encryptionKey,
			byte[] salt) throws ObsadexException
	{
		super(decodeHeader(filePartOutput.getHeader(), compressionMethod, encryptionKey, salt),
				filePartOutput.getDataSize(), filePartOutput.getDataChecksum());
		this.dataBlockUID = filePartOutput.getDataBlockUID();
		this.outputHeader = filePartOutput.getHeader();
	}

	public FilePartInput(UUID dataBlockUID, PartialDataDescription dataDescription, int compressionMethod,
			AEncryptionKey encryptionKey, byte[] salt) throws ObsadexException
	{
		super(decodeHeader(dataDescription.getHeader(), compressionMethod, encryptionKey, salt), dataDescription
				.getPartSize(), dataDescription.getPartChecksum());
		this.dataBlockUID = dataBlockUID;
		this.outputHeader = dataDescription.getHeader();
	}

	public UUID getDataBlockUID()
	{
		return dataBlockUID;
	}

	public byte[] getOutputHeader()
	{
		return outputHeader;
	}
}
