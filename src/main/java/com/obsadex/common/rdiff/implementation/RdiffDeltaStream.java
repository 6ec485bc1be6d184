/*
 * An input stream that reads as an rdiff delta. executeTask passes its input, the stored signature
 * stream and that stream's length to RdiffDelta.generateDelta, which writes the delta to its
 * output. close also closes the signature stream.
 */
package com.obsadex.common.rdiff.implementation;

import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.AAlgorithmInputStream;
import com.obsadex.common.io.IProcessible;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads as the delta of the source against a signature.
 */
public class RdiffDeltaStream extends AAlgorithmInputStream
{
	private final InputStream signature;
	private final long signatureSize;

	public RdiffDeltaStream(InputStream signature, long signatureSize, InputStream source)
	{
		// Null is passed where RdiffSignatureStream passes its signature copy.
		super(source, null);

		this.signature = signature;
		// Used by generateDelta to size the block list while it loads the signature.
		this.signatureSize = signatureSize;
	}

	@Override
	public void executeTask(IProcessible process, InputStream in, OutputStream out) throws Throwable
	{
		RdiffDelta.generateDelta(this.signature, this.signatureSize, in, out, process);
	}

	/**
	 * Closes the signature stream too: the callers keep no other reference to it.
	 */
	@Override
	public void close() throws IOException
	{
		ExceptionCollecter ec = new ExceptionCollecter();
		try
		{
			// A failure here is collected rather than thrown, so the signature stream is still
			// closed.
			super.close();
		}
		catch (IOException e)
		{
			ec.add(e);
		}
		ec.add(Stream.close(this.signature));

		// An exception is thrown only if one of the two closes failed.
		if (ec.hasValue())
			throw (IOException) ec.get();
	}
}
