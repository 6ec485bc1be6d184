package com.obsadex.common.utils.unsafe;

import sun.misc.Unsafe;

/**
 * Byte block in native memory taken from Unsafe.allocateMemory. Positions are not checked:
 * position plus length must stay within [0, size).
 */
public final class U_ByteBuffer implements IByteBuffer {

	/**
	 * Unsafe
	 */
	private final Unsafe unsafe;

	/**
	 * Начало блока в памяти
	 */
	private final long startIndex;

	/**
	 * Размер блока в памяти
	 */
	private int size;

	/**
	 * Конструктор
	 * @param size Размер блока в байтах
	 */
	U_ByteBuffer(final int size) {
		this.unsafe = U_Memory.getUnsafeC();
		// The allocated memory is uninitialized until written. A negative size throws, and
		// MemoryUtil catches that and falls back to the NIO variant.
		this.startIndex = this.unsafe.allocateMemory(size);
		this.size = size;
	}

	@Override
	public int getSize() {
		return this.size;
	}

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ПОЛУЧЕНИЕ ЗНАЧЕНИЙ									--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Получение байта в данной позиции
	 * @param position
	 * @return
	 */
	@Override
	public byte getByte(final int position) {
		return this.unsafe.getByte(this.startIndex +position);
	}

	/**
	 * Получение целочисленного значения в данной позиции
	 * @param position
	 * @return
	 */
	@Override
	public int getInt(final int position) {
		// Reads in native byte order, which differs from the default big-endian order of
		// J_ByteBuffer.
		return this.unsafe.getInt(this.startIndex +position);
	}

	@Override
	public void get(final int position, final byte[] buf, final int off, final int len) {
		// Copies one byte at a time. off + len must fit within buf, and position + len must not
		// exceed size.
		long ptr = this.startIndex +position;
		final int e = off+len;
		for(int i = off; i < e; i++)
			buf[i] = this.unsafe.getByte(ptr++);
	}



/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ПОМЕЩЕНИЕ ЗНАЧИЙ									--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Помещение байта в данную позицию
	 * @param position
	 * @param value
	 */
	@Override
	public void putByte(final int position, final byte value) {
		this.unsafe.putByte(this.startIndex +position, value);
	}

	/**
	 * Помещение целочисленного значения в данную позицию
	 * @param position
	 * @param value
	 */
	@Override
	public void putInt(final int position, final int value) {
		this.unsafe.putInt(this.startIndex +position, value);
	}

	@Override
	public void put(final int position, final byte[] buf, final int off, final int len) {
		long ptr = this.startIndex +position;
		final int e = off+len;
		for(int i = off; i < e; i++)
			this.unsafe.putByte(ptr++, buf[i]);
	}



/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									СРАВНЕНИЕ ЗНАЧИЙ									--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Сравнение двух участков массива
	 * @param position1
	 * @param position2
	 * @param length
	 * @return
	 */
	@Override
	public int cmp(final int position1, final int position2, final int length) {
		long ptr1 = this.startIndex +position1;
		long ptr2 = this.startIndex +position2;
		int a, b;
		for(int i = 0; i < length; i++){
			// Compares unsigned with a -1/0/1 result, the same order that J_ByteBuffer.cmp gives.
			if ( (a = this.unsafe.getByte(ptr1++) & 0xff) != (b = this.unsafe.getByte(ptr2++) & 0xff) )
				return a < b ? -1 : 1;
		}
		return 0;
	}

	@Override
	public int cmpWithArray(final int position, final byte[] buf, int off, final int len) {
		long ptr = this.startIndex +position;
		final int e = off+len;
		int _v0, _v1;
		for(int i = off; i < e; i++){
			// Returns at the first differing byte. An empty range gives 0.
			if ( (_v0 = this.unsafe.getByte(ptr++) & 0xff) != (_v1 = buf[i] & 0xff) )
				return _v0 < _v1 ? -1 : 1;
		}
		return 0;
	}



/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ОСВОБОЖДЕНИЕ ПАМЯТИ								--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Освобождение памяти буфера
	 */
	@Override
	public void free() {
		// After this call startIndex no longer points to owned memory. Call it once, with no
		// access afterwards.
		this.unsafe.freeMemory(this.startIndex);
	}

}
