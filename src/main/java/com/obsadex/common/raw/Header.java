/*
 * Parses and compares the fixed header at the start of raw streams such as deltas. read consumes
 * 32 bytes in order: a 20-byte magic, the algorithm type, the Int32 checksum type, the block
 * checksum type and the block checksum size, then a little-endian 32-bit block size and block
 * count. It throws IOException at the first short read or bad value. compute checks that two
 * headers describe compatible streams.
 */
package com.obsadex.common.raw;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.raw.types.CAlgorithmType;
import com.obsadex.common.raw.types.CBlockChecksumType;
import com.obsadex.common.raw.types.CInt32ChecksumType;
import com.obsadex.common.raw.types.CMagic;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;

public class Header
{
	private byte[] magic;
	private final byte algorithmType;
	private final byte int32ChecksumType;
	private final byte blockChecksumType;
	private final byte blockChecksumSize;
	private final int blockSize;
	private final int blockCount;
	
	public static Header read(InputStream stream) throws IOException
	{
		final byte[] _magic = new byte[20];
		
		int _br = Stream.readBlock(stream, _magic, 0, 20);
		
		// A count below 20 means the stream ended inside the magic.
		if (_br < 20)
		{
			throw new IOException("Can not read magic");
		}
		if (!CMagic.isCorrect(_magic))
		{
			throw new IOException("Bad magic");
		}
		
		// Each single-byte field comes from stream.read, where -1 means end of stream.
		_br = stream.read();
		
		if (_br < 0)
		{
			throw new IOException("Can not read algorithm type");
		}
		
		final byte _aType = (byte)_br;
		
		if (!CAlgorithmType.isCorrect(_aType))
		{
			throw new IOException("Bad algorithm type: " + _aType);
		}
		
		_br = stream.read();
		
		if (_br < 0)
		{
			throw new IOException("Can not read Int32 checksum type");
		}
		
		final byte _iType = (byte)_br;
		
		if (!CInt32ChecksumType.isCorrect(_iType))
		{
			throw new IOException("Bad Int32 checksum type: " + _iType);
		}
		
		_br = stream.read();
		
		if (_br < 0)
		{
			throw new IOException("Can not read Block checksum type");
		}
		
		final byte _bType = (byte)_br;
		
		if (!CBlockChecksumType.isCorrect(_bType))
		{
			throw new IOException("Bad Block checksum type: " + _bType);
		}
		
		_br = stream.read();
		
		if (_br < 0)
		{
			throw new IOException("Can not read Block checksum size");
		}
		
		final byte _cc = (byte)_br;
		
		// The byte is signed, so values 0x80 and above become negative and are rejected along with
		// zero; valid sizes run from 1 to 127.
		if (_cc < 1)
		{
			throw new IOException("Bad Block checksum size: " + _cc);
		}
		
		final byte[] _bInt32 = new byte[4];
		
		_br = Stream.readBlock(stream, _bInt32, 0, 4);
		
		if (_br < 4)
		{
			throw new IOException("Can not read block size");
		}
		
		// Example: the bytes 00 10 00 00 read little-endian give 0x1000, so 4096.
		final int _bSize = ByteTool.getIntValueLittleEndian(_bInt32, 0);
		
		if (_bSize < 1)
		{
			throw new IOException("Bad block size: " + _bSize);
		}
		
		// The same 4-byte buffer is reused for the block count.
		_br = Stream.readBlock(stream, _bInt32, 0, 4);
		
		if (_br < 4)
		{
			throw new IOException("Can not read block size");
		}
		
		final int _bCount = ByteTool.getIntValueLittleEndian(_bInt32, 0);
		
		// Every negative count is stored as -1, which makes RawPatch's block loop run zero times.
		return new Header(_magic, _aType, _iType, _bType, _cc, _bSize, _bCount < 0 ? -1 : _bCount);
	}

	/**
	 * Stores the values as given, with no validation; the magic array is kept, not copied.
	 */
	public Header(byte[] magic, byte algorithmType, byte int32ChecksumType, byte blockChecksumType, byte blockChecksumSize, int blockSize, int blockCount)
	{
		this.magic = magic;
		this.algorithmType = algorithmType;
		this.int32ChecksumType = int32ChecksumType;
		this.blockChecksumType = blockChecksumType;
		this.blockChecksumSize = blockChecksumSize;
		this.blockSize = blockSize;
		this.blockCount = blockCount;
	}

	public byte[] getMagic()
	{
		return this.magic;
	}

	public void setMagic(byte[] magic)
	{
		this.magic = magic;
	}

	public byte getAlgorithmType()
	{
		return this.algorithmType;
	}

	public byte getInt32ChecksumType()
	{
		return this.int32ChecksumType;
	}

	public byte getBlockChecksumType()
	{
		return this.blockChecksumType;
	}

	public byte getBlockChecksumSize()
	{
		return this.blockChecksumSize;
	}

	public int getBlockSize()
	{
		return this.blockSize;
	}

	public int getBlockCount()
	{
		return this.blockCount;
	}
	
	/**
	 * Compares every field except the algorithm type and throws IOException naming the first one
	 * that differs, in the order magic, Int32 checksum type, block checksum type, checksum size,
	 * block size, block count; it returns normally when all of them match.
	 */
	public void compute(Header head) throws IOException
	{
		if (head == null)
		{
			throw new IOException("Null header");
		}

		// Magic arrays are compared by content, and the message shows both in hex.
		if (!ByteTool.compareArrays(this.magic, head.magic))
		{
			throw new IOException("Different magics: " + HexConverter.getHexString(this.magic) + " != " +  HexConverter.getHexString(head.magic));
		}
		if (this.int32ChecksumType != head.int32ChecksumType)
		{
			throw new IOException("Different Int32 checksum types: " + this.int32ChecksumType + " != " +  head.int32ChecksumType);
		}
		if (this.blockChecksumType != head.blockChecksumType)
		{
			throw new IOException("Different Block checksum types: " + this.blockChecksumType + " != " +  head.blockChecksumType);
		}
		if (this.blockChecksumSize != head.blockChecksumSize)
		{
			throw new IOException("Different Block checksum sizes: " + this.blockChecksumSize + " != " +  head.blockChecksumSize);
		}
		if (this.blockSize != head.blockSize)
		{
			throw new IOException("Different block sizes: " + this.blockSize + " != " +  head.blockSize);
		}
		if (this.blockCount != head.blockCount)
		{
			throw new IOException("Different block counts: " + this.blockCount + " != " +  head.blockCount);
		}
	}
}
