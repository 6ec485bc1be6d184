package com.obsadex.common.utils;

import java.util.Arrays;

//byte and array helpers
public final class ByteTool {
	//no instances
	private ByteTool() {
	}
	
	//content equality, both null gives true
	public static boolean compareArrays(final byte[] a, final byte[] b) {
		return Arrays.equals(a, b);
	}
	
	//unsigned value of an int (no sign extension)
	public static long uInt32(final int value) {
		return value & 0xFFFFFFFFL;
	}
	
	//unsigned value of a byte (0 to 255)
	public static int uByte(final byte value) {
		return value & 0xFF;
	}
	
	//signed byte of an int
	public static byte sByte(final int value) {
		return (byte) value;
	}
	
	//new array with length + delta, keeps the leading bytes
	public static byte[] resizeArray(final byte[] array, final int delta) {
		return Arrays.copyOf(array, array.length + delta);
	}
	
	//new array with length + delta, keeps the leading elements
	public static <T> T[] resizeArray(final T[] array, final int delta) {
		return Arrays.copyOf(array, array.length + delta);
	}
	
	//new array without the first count bytes
	public static byte[] resizeLeftArray(final byte[] array, final int count) {
		return Arrays.copyOfRange(array, count, array.length);
	}
	
	//4 bytes, little endian
	public static byte[] getBytesLittleEndian(final int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}
	
	//8 bytes, little endian
	public static byte[] getBytesLittleEndian(final long value) {
		final byte[] result = new byte[8];
		for (int i = 0; i < 8; i++)
			result[i] = (byte) (value >>> (8 * i));
		return result;
	}
	
	//int32 from 4 bytes, little endian
	public static int getIntValueLittleEndian(final byte[] data, final int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}
	
	//int32 from 4 bytes, big endian
	public static int getIntValue(final byte[] data, final int offset) {
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
	}
	
	//int16 from 2 bytes, little endian
	public static short getShortValueLittleEndian(final byte[] data, final int offset) {
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}
	
	//each byte as 0 to 255
	public static int[] convertToIntArray(final byte[] data) {
		if (data == null)
			return null;
		final int[] result = new int[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = data[i] & 0xFF;
		return result;
	}
	
	//each int as byte
	public static byte[] convertToByteArray(final int[] data) {
		if (data == null)
			return null;
		final byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			result[i] = (byte) data[i];
		return result;
	}
}
