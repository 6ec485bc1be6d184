/*
 * Stores chars in a direct NIO ByteBuffer at two bytes per element, so index i lives at byte
 * offset i << 1. get and set use absolute getChar/putChar and never move the buffer position. free
 * releases the native memory by finding the buffer's cleaner through reflection.
 */
package com.obsadex.common.utils.unsafe;

import com.obsadex.common.utils.ExceptionTool;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class J_CharArray implements ICharArray {

	/**
	 * Сдвиг для перевода индекса в смещение (2 байта на элемент)
	 */
	private final static int CHAR = 1;

	/**
	 * Буфер
	 */
	private final ByteBuffer buffer;

	/**
	 * Размер массива
	 */
	private final int size;

	/**
	 * Конструктор
	 * @param size Размер массива
	 */
	J_CharArray(final int size) {
		// The element count becomes a byte count: size 10 allocates 20 bytes. From 2^30 upward the
		// int shift overflows to a negative count, which allocateDirect rejects with
		// IllegalArgumentException.
		this.buffer = ByteBuffer.allocateDirect(size << CHAR);
		this.size = size;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public void set(final int index, final char value) {
		// Index 5 writes bytes 10 and 11. An index past the last char makes the absolute putChar
		// throw IndexOutOfBoundsException.
		this.buffer.putChar(index << CHAR, value);
	}

	@Override
	public char get(final int index) {
		return this.buffer.getChar(index << CHAR);
	}

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ОСВОБОЖДЕНИЕ ПАМЯТИ								--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/

	/**
	 * Освобождение памяти массива
	 */
	@SuppressWarnings("all")
	@Override
	public void free() {
		if (!this.buffer.isDirect())
			return;
		try {
			Method _cm;
			_cm = this.buffer.getClass().getMethod("cleaner");
			_cm.setAccessible(true);
			final Object _c = _cm.invoke(this.buffer);
			_cm = _c.getClass().getMethod("clean");
			_cm.setAccessible(true);
			_cm.invoke(_c);
		} catch (Throwable e) {
			// Any reflection or cleaner failure is rethrown as an unchecked RuntimeException whose
			// text comes from ExceptionTool.firstToString.
			throw new RuntimeException("Could not clean direct buffer: "+ExceptionTool.firstToString(e));
		}
	}

}
