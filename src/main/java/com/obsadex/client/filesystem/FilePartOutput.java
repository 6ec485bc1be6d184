/*
 * Describes one file part as produced for output: its data block UID plus the header, size and
 * checksum kept by the parent class.
 */
package com.obsadex.client.filesystem;

import java.util.UUID;

public final class FilePartOutput extends APartialFileDataBlock
{
	private final UUID dataBlockUID;

	public FilePartOutput(UUID dataBlockUID, byte[] dataHeader, int dataSize, byte[] dataChecksum)
	{
		super(dataHeader, dataSize, dataChecksum);
		this.dataBlockUID = dataBlockUID;
	}

	public UUID getDataBlockUID()
	{
		return dataBlockUID;
	}
}
