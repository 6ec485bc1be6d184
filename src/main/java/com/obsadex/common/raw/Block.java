/*
 * Writes and reads the one-byte type tag that precedes each block in the raw streams, rejecting
 * end of stream and any tag CBlockType does not accept.
 */
package com.obsadex.common.raw;

import com.obsadex.common.raw.types.CBlockType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Block
{
	public static void write(OutputStream stream, byte blockType) throws IOException
	{
		// Only the low eight bits are written.
		stream.write(blockType & 0xFF);
	}

	public static byte read(InputStream stream) throws IOException
	{
		final int _br = stream.read();
		
		if (_br < 0)
		{
			throw new IOException("Can not read block type");
		}
		else
		{
			byte _bt = (byte)_br;
			
			if (!CBlockType.isCorrect(_bt))
			{
				throw new IOException("Bad block type: " + _bt);
			}
			else
			{
				return _bt;
			}
		}
	}
}
