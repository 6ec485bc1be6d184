package com.obsadex.common.rdiff.implementation;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.rdiff.implementation.c.Librsync;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generates the MD4 signature of a basis stream.
 */
public final class RdiffSignature
{
	private RdiffSignature()
	{
	}

	/**
	 * The streams are left open.
	 * 
	 * @param process
	 *           stops the generation quietly when it turns false; may be null
	 * @throws IllegalArgumentException
	 *            for a block size below 1 or a strong sum length above 16
	 */
	public static void generateSignature(final InputStream in, final OutputStream out, final int blockSize, final int strongSumLen, final IProcessible process)
		throws IllegalArgumentException, IOException
	{
		RdiffUtil.checkResult(Librsync.sigFile(in, out, blockSize, strongSumLen, Librsync.MD4_SIG_MAGIC, process), "signature");
	}
}
