package com.obsadex.common.rdiff.implementation;

/**
 * Strong (message digest) checksum of an rdiff block.
 */
public interface IRdiffStrongSum
{
	void reset();

	void update(byte[] in, int inOff, int len);

	/**
	 * Writes the whole digest to out at outOff and resets the digest.
	 * 
	 * @return the number of bytes written
	 */
	int doFinal(byte[] out, int outOff);

	int getDigestSize();
}
