package com.obsadex.common.rdiff.implementation;

/**
 * The rolling checksum of rdiff (librsync's rollsum). It is not zlib's Adler-32: every byte is
 * offset by 31 and both halves are kept modulo 2^16, s1 being the sum of the bytes and s2 the sum
 * of the s1 values. The value is s2 in the high and s1 in the low 16 bits.
 */
public final class RdiffAdler32 implements IRdiffWeakSum
{
	private static final int CHAR_OFFSET = 31;

	private int _count;
	private int _s1;
	private int _s2;

	@Override
	public void reset()
	{
		_count = 0;
		_s1 = 0;
		_s2 = 0;
	}

	@Override
	public void update(final byte[] buf, final int off, final int len)
	{
		int s1 = _s1;
		int s2 = _s2;
		final int end = off + len;
		for (int i = off; i < end; i++)
		{
			s1 += (buf[i] & 0xFF);
			s2 += s1;
		}
		// The offset of each byte is added at once: len * 31 to s1 and, since the byte at
		// position k enters s2 (len - k) times, len * (len + 1) / 2 * 31 to s2.
		s1 += len * CHAR_OFFSET;
		s2 += (int) (((long) len * (len + 1) / 2) * CHAR_OFFSET);
		_s1 = s1;
		_s2 = s2;
		_count += len;
	}

	@Override
	public void rotate(final byte out, final byte in)
	{
		final int o = out & 0xFF;
		_s1 += (in & 0xFF) - o;
		_s2 += _s1 - _count * (o + CHAR_OFFSET);
	}

	@Override
	public void rollOut(final byte c)
	{
		final int o = (c & 0xFF) + CHAR_OFFSET;
		_s1 -= o;
		_s2 -= _count * o;
		_count--;
	}

	@Override
	public int getCount()
	{
		return _count;
	}

	@Override
	public int getValue()
	{
		return (_s2 << 16) | (_s1 & 0xFFFF);
	}
}
