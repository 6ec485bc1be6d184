package com.obsadex.common.rdiff.implementation;

import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Helpers of the rdiff implementations. All numbers are big-endian, as in librsync's files.
 */
public final class RdiffUtil
{
	private RdiffUtil()
	{
	}

	public static void writeInt(final int v, final OutputStream out) throws IOException
	{
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/**
	 * @throws EOFException
	 *            when the stream ends before four bytes
	 */
	public static int readInt(final InputStream in) throws IOException
	{
		final byte[] b = new byte[4];
		if (tryReadFully(in, b, 0, 4) != 4)
			throw new EOFException();
		return getInt(b, 0);
	}

	public static int getInt(final byte[] b, final int off)
	{
		return ByteTool.getIntValue(b, off);
	}

	public static long getLong(final byte[] b, final int off)
	{
		return ((getInt(b, off) & 0xFFFFFFFFL) << 32) | (getInt(b, off + 4) & 0xFFFFFFFFL);
	}

	public static void putInt(final int v, final byte[] b, final int off)
	{
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	public static void putLong(final long v, final byte[] b, final int off)
	{
		putInt((int) (v >>> 32), b, off);
		putInt((int) v, b, off + 4);
	}

	/**
	 * The fewest of 1, 2, 4 or 8 bytes that hold v as an unsigned number.
	 */
	public static int miniumBytesForLong(final long v)
	{
		if ((v & ~0xFFL) == 0)
			return 1;
		if ((v & ~0xFFFFL) == 0)
			return 2;
		if ((v & ~0xFFFFFFFFL) == 0)
			return 4;
		return 8;
	}

	/**
	 * Reads until len bytes are read or the stream ends.
	 * 
	 * @return the number of bytes read, 0 at the end of the stream
	 */
	public static int tryReadFully(final InputStream in, final byte[] b, final int off, final int len) throws IOException
	{
		return Stream.readBlock(in, b, off, len);
	}

	public static int tryReadFully(final RandomAccessFile in, final byte[] b, final int off, final int len) throws IOException
	{
		int read = 0;
		while (read < len)
		{
			final int r = in.read(b, off + read, len - read);
			if (r < 0)
				break;
			read += r;
		}
		return read;
	}

	/**
	 * Copies len bytes from in to out through buf.
	 * 
	 * @return the number of bytes copied
	 */
	public static long readAndWrite(final InputStream in, final long len, final byte[] buf, final OutputStream out) throws IOException
	{
		return Stream.readAndWrite(in, len, buf, out);
	}

	public static int calcWeakSum(final IRdiffWeakSum a, final byte[] b, final int off, final int len)
	{
		a.reset();
		a.update(b, off, len);
		return a.getValue();
	}

	/**
	 * Writes the whole digest of b[off, off + len) to out at outOff.
	 * 
	 * @return out
	 */
	public static byte[] calcStrongSum(final IRdiffStrongSum md, final byte[] b, final int off, final int len, final byte[] out, final int outOff)
	{
		md.reset();
		md.update(b, off, len);
		md.doFinal(out, outOff);
		return out;
	}

	/**
	 * Turns a result code of the librsync port into the exceptions of the entry points:
	 * PARAM_ERROR into IllegalArgumentException, any other failure into IOException.
	 */
	static void checkResult(final int result, final String operation) throws IOException
	{
		if (result == CRdiffCommandResult.DONE)
			return;
		final String message = "rdiff " + operation + " failed (" + result + ")";
		if (result == CRdiffCommandResult.PARAM_ERROR)
			throw new IllegalArgumentException(message);
		throw new IOException(message);
	}
}
