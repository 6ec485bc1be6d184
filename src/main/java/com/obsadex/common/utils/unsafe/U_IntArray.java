package com.obsadex.common.utils.unsafe;

import sun.misc.Unsafe;

/**
 * Int array in native memory with four bytes per element: index 3 is at startIndex + 12. The index
 * is not checked against size.
 */
public final class U_IntArray implements IIntArray {

	/**
	 * Сдвиг для перевода индекса в смещение (4 байта на значение)
	 */
	private final static int INT = 2;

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
	U_IntArray(final int size) {
		this.unsafe = U_Memory.getUnsafeC();
		// The contents are uninitialized until each element is set.
		this.startIndex = this.unsafe.allocateMemory(((long) size) << INT);
		this.size = size;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public void set(final int index, final int value) {
		this.unsafe.putInt(this.startIndex + (((long) index) << INT), value);
	}

	@Override
	public int get(final int index) {
		return this.unsafe.getInt(this.startIndex + (((long) index) << INT));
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
