/*
 * Adapts RawPatch to AAlgorithmInputStream: the base class receives the source stream, and
 * executeTask runs a patch over the given input and output, using the deltas and signatures
 * captured here.
 */
package com.obsadex.common.raw;

import com.obsadex.common.io.AAlgorithmInputStream;
import com.obsadex.common.io.IProcessible;

import java.io.InputStream;
import java.io.OutputStream;

public class RawPatchInputStream extends AAlgorithmInputStream
{
	private final InputStream[] inDeltas;
	private final InputStream[] inSignatures;
	
	public RawPatchInputStream(InputStream inSource, InputStream[] inDeltas, InputStream[] inSignatures, int bufferSize)
	{
		super(inSource, null, bufferSize);
		
		this.inDeltas = inDeltas;
		this.inSignatures = inSignatures;
	}

	@Override
	public void executeTask(IProcessible process, InputStream in, OutputStream out) throws Throwable
	{
		new RawPatch(in, this.inDeltas, this.inSignatures, out, process).execute();
	}
}
