/*
 * Stores ints in a direct NIO ByteBuffer at four bytes per element, so index i lives at byte
 * offset i << 2. get and set use absolute getInt/putInt and never move the buffer position. free
 * releases the native memory by finding the buffer's cleaner through reflection.
 */
package com.obsadex.common.utils.unsafe;

import com.obsadex.common.utils.ExceptionTool;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class J_IntArray implements IIntArray {

	/**
	 * Сдвиг для перевода индекса в смещение (4 байта на элемент)
	 */
	private final static int INT = 2;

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
	J_IntArray(final int size) {
		// The element count becomes a byte count: size 10 allocates 40 bytes. From 2^29 upward the
		// int shift overflows and no longer gives size * 4.
		this.buffer = ByteBuffer.allocateDirect(size << INT);
		this.size = size;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public void set(final int index, final int value) {
		this.buffer.putInt(index << INT, value);
	}

	@Override
	public int get(final int index) {
		// Index 3 reads bytes 12 to 15 in the buffer's default big-endian order. An index past the
		// end throws IndexOutOfBoundsException.
		return this.buffer.getInt(index << INT);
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
