package com.obsadex.common.utils;

/**
 * Declaration of the Percentage class.
 */
public final class Percentage
{
	/**
	 * Method: getPercentage. Gets the percentage.
	 * @param value long.
	 * @param baseValue long.
	 * @return byte
	 */
	public static byte getPercentage(long value, long baseValue)
	{
		// The fraction is truncated, so 2 of 3 gives 66. Only results up to 127 fit the byte
		// unchanged.
		byte _result = (byte)((baseValue == 0)?0:(((float)value/(float)baseValue) * 100));
		return _result;
	}

	/**
	 * Method: getValue. Gets the value.
	 * @param percentage byte.
	 * @param baseValue long.
	 * @return long
	 */
	public static long getValue(byte percentage, long baseValue)
	{
		// The result is truncated, so 50 percent of 7 gives 3.
		long _result = (baseValue == 0)?0:((baseValue / 100) * percentage + (baseValue % 100) * percentage / 100);
		return _result;
	}
}
