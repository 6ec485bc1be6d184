package com.obsadex.common.rdiff.implementation;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.rdiff.implementation.c.Librsync;
import com.obsadex.common.rdiff.implementation.c.Sumset;
import com.obsadex.common.referencedatatypes.R_Object;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Generates the delta of a new stream against the signature of its basis.
 */
public final class RdiffDelta
{
	private RdiffDelta()
	{
	}

	/**
	 * The streams are left open.
	 * 
	 * @param sigSize
	 *           the length of the signature stream; it sizes the block list
	 * @param process
	 *           stops the generation quietly when it turns false; may be null
	 */
	public static void generateDelta(final InputStream sigIn, final long sigSize, final InputStream newIn, final OutputStream deltaOut, final IProcessible process)
		throws IllegalArgumentException, IOException
	{
		final R_Object<Sumset.Signature> signature = new R_Object<Sumset.Signature>();
		try
		{
			RdiffUtil.checkResult(Librsync.loadSigFile(sigIn, sigSize, signature, process), "load signature");
			RdiffUtil.checkResult(Librsync.buildHashTable(signature.get()), "build hash table");
			RdiffUtil.checkResult(Librsync.deltaFile(signature.get(), newIn, deltaOut, process), "delta");
		}
		finally
		{
			// The block sums live outside the heap.
			if (signature.get() != null)
				signature.get().free();
		}
	}
}
