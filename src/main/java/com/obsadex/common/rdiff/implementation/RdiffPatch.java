package com.obsadex.common.rdiff.implementation;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.ProgressInputStream;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.io.RAFileOutputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.implementation.c.Librsync;
import com.obsadex.common.utils.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Rebuilds a new file from its basis and a delta.
 */
public final class RdiffPatch
{
	private RdiffPatch()
	{
	}

	/**
	 * The streams are left open.
	 * 
	 * @param basis
	 *           the basis, read at the positions the delta's copy commands name
	 * @param process
	 *           stops the patch quietly when it turns false; may be null
	 */
	public static void applyPatch(final RAFileInputStream basis, final InputStream delta, final OutputStream out, final IProcessible process) throws IOException
	{
		RdiffUtil.checkResult(Librsync.patchFile(basis, delta, out, process), "patch");
	}

	/**
	 * @param listener
	 *           told the progress through the delta file; may be null
	 * @param process
	 *           stops the patch quietly when it turns false; may be null
	 */
	public static void applyPatch(final File basis, final File delta, final File out, final AProgressListener listener, final IProcessible process) throws IOException
	{
		RAFileInputStream basisIn = null;
		InputStream deltaIn = null;
		OutputStream newOut = null;

		try
		{
			if (listener != null)
				listener.setSize(delta.length());

			basisIn = new RAFileInputStream(basis);
			deltaIn = new BufferedInputStream(new ProgressInputStream(new FileInputStream(delta), listener));
			newOut = new BufferedOutputStream(new RAFileOutputStream(out));
			applyPatch(basisIn, deltaIn, newOut, process);
		}
		finally
		{
			final IOException e1 = Stream.close(newOut);
			final IOException e2 = Stream.close(deltaIn);
			final IOException e3 = Stream.close(basisIn);
			if (e1 != null)
				throw e1;
			if (e2 != null)
				throw e2;
			if (e3 != null)
				throw e3;
		}
	}
}
