package com.obsadex.common.utils.unsafe;

import sun.misc.Unsafe;

/**
 * Char array in native memory with two bytes per element: index 3 is at startIndex + 6. The index
 * is not checked against size.
 */
public final class U_CharArray implements ICharArray {

	/**
	 * Сдвиг для перевода индекса в смещение (2 байта на символ)
	 */
	private final static int CHAR = 1;

	/**
	 * Unsafe
	 */
	private final Unsafe unsafe;

	/**
	 * Начало массива в памяти
	 */
	private final long startIndex;

	/**
	 * Размер массива
	 */
	private final int size;

	/**
	 * Конструктор
	 * @param size Размер массива
	 */
	U_CharArray(final int size) {
		this.unsafe = U_Memory.getUnsafeC();
		// The contents are uninitialized until each element is set.
		this.startIndex = this.unsafe.allocateMemory(((long) size) << CHAR);
		this.size = size;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public void set(final int index, final char value) {
		this.unsafe.putChar(this.startIndex + (((long) index) << CHAR), value);
	}

	@Override
	public char get(final int index) {
		return this.unsafe.getChar(this.startIndex + (((long) index) << CHAR));
	}

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ОСВОБОЖДЕНИЕ ПАМЯТИ								--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/

	/**
	 * Освобождение памяти массива
	 */
	@Override
	public void free() {
		// Release only once, and do not access the array afterwards.
		this.unsafe.freeMemory(this.startIndex);
	}

}
