package com.obsadex.common.rdiff.implementation;

/**
 * Weak (rolling) checksum of an rdiff block. The window can be moved one byte at a time with
 * rotate, or shrunk from the front with rollOut, without summing the block again.
 */
public interface IRdiffWeakSum
{
	/**
	 * Empties the window.
	 */
	void reset();

	/**
	 * Adds len bytes of buf, starting at off, to the end of the window.
	 */
	void update(byte[] buf, int off, int len);

	/**
	 * Moves the window one byte forward: out leaves at the front, in enters at the end.
	 */
	void rotate(byte out, byte in);

	/**
	 * Removes the byte c from the front of the window.
	 */
	void rollOut(byte c);

	/**
	 * @return the number of bytes in the window
	 */
	int getCount();

	/**
	 * @return the 32-bit sum of the window
	 */
	int getValue();
}
