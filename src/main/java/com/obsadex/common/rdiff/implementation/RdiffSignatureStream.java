package com.obsadex.common.rdiff.implementation;

import com.obsadex.common.io.AAlgorithmInputStream;
import com.obsadex.common.io.IProcessible;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads as the signature of the source. Every signature byte read is also written to
 * signatureCopy.
 */
public class RdiffSignatureStream extends AAlgorithmInputStream
{
	private final int blockSize;
	private final int strongSumLen;

	public RdiffSignatureStream(InputStream source, OutputStream signatureCopy, int blockSize, int strongSumLen)
	{
		super(source, signatureCopy);

		this.blockSize = blockSize;
		this.strongSumLen = strongSumLen;
	}

	@Override
	public void executeTask(IProcessible process, InputStream in, OutputStream out) throws Throwable
	{
		RdiffSignature.generateSignature(in, out, this.blockSize, this.strongSumLen, process);
	}
}
