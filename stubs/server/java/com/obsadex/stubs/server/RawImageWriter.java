/*
 * STAND-IN (stubs/): a writer of the client's "raw" image format, not part of the product. The product holds only the
 * reader of that format (common/raw Header, Block, RawPatch; client/filesystem RawPatchFileReader and
 * RawDeltaFileWriter); its images come from an imaging tool that is not here. This writer is derived from that reader
 * alone and writes the simplest form it accepts: one full delta, every block stored whole, no signature.
 *   header: magic CMagic.DLT (20 bytes), algorithm type, int32 checksum type, block checksum type, block checksum size
 *           (one byte each), block size and block count (int32, little endian)
 *   blocks: per block of the image its type (CBlockType.FULL) and its bytes; only the last block may be short
 * Compression and encryption of what it writes are left to the client's own upload code.
 */
package com.obsadex.stubs.server;

import com.obsadex.common.raw.Block;
import com.obsadex.common.raw.types.CAlgorithmType;
import com.obsadex.common.raw.types.CBlockChecksumType;
import com.obsadex.common.raw.types.CBlockType;
import com.obsadex.common.raw.types.CInt32ChecksumType;
import com.obsadex.common.raw.types.CMagic;
import com.obsadex.common.raw.types.CSize;
import com.obsadex.common.utils.ByteTool;

import java.io.IOException;
import java.io.OutputStream;

final class RawImageWriter extends OutputStream
{
	private final OutputStream out;
	private final long size;
	private final byte[] block = new byte[CSize.BLOCK];
	private int filled;
	private long written;
	private boolean closed;

	/** Writes the header of an image of the given size; its bytes then follow through write. */
	RawImageWriter(OutputStream out, long size) throws IOException
	{
		long count = (size + CSize.BLOCK - 1) / CSize.BLOCK;
		if (size < 0 || count > Integer.MAX_VALUE)
		{
			throw new IOException("Image size out of range: " + size);
		}
		this.out = out;
		this.size = size;
		out.write(CMagic.DLT);
		out.write(CAlgorithmType.NORMAL);
		out.write(CInt32ChecksumType.CRC32);
		out.write(CBlockChecksumType.SHA1);
		out.write(CSize.CHECKSUM);
		out.write(ByteTool.getBytesLittleEndian(CSize.BLOCK));
		out.write(ByteTool.getBytesLittleEndian((int) count));
	}

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (closed || written + len > size)
		{
			throw new IOException(closed ? "Writer closed" : "More than the " + size + " bytes of the image");
		}
		written += len;
		while (len > 0)
		{
			int n = Math.min(len, block.length - filled);
			System.arraycopy(b, off, block, filled, n);
			filled += n;
			off += n;
			len -= n;
			if (filled == block.length)
			{
				writeBlock();
			}
		}
	}

	private void writeBlock() throws IOException
	{
		Block.write(out, CBlockType.FULL);
		out.write(block, 0, filled);
		filled = 0;
	}

	/** Writes the last (short) block and closes the target; an image shorter than announced fails. */
	@Override
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}
		closed = true;
		try
		{
			if (filled > 0)
			{
				writeBlock();
			}
			if (written != size)
			{
				throw new IOException("Image ended after " + written + " of " + size + " bytes");
			}
		}
		finally
		{
			out.close();
		}
	}
}
