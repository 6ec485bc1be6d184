package com.obsadex.common.utils.unsafe;

import com.obsadex.common.utils.ExceptionTool;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Off-heap byte block backed by a direct NIO buffer, used by MemoryUtil when the Unsafe-based
 * block cannot be created. Every accessor puts the buffer position back, so callers only see
 * absolute, position-independent access.
 */
public final class J_ByteBuffer implements IByteBuffer {

	/**
	 * Экземляр буфера
	 */
	private final ByteBuffer buffer;

	/**
	 * Сохранённая позиция буфера
	 */
	private int positionTmp;

	/**
	 * Конструктор
	 * @param size Размер буфера
	 */
	J_ByteBuffer(final int size) {
		// A negative size makes allocateDirect throw IllegalArgumentException, which MemoryUtil
		// catches before returning null.
		this.buffer = ByteBuffer.allocateDirect(size);
	}

	@Override
	public int getSize() {
		return this.buffer.capacity();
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
		// Absolute get leaves the position unchanged, so here the save and restore only keeps this
		// accessor in line with the others.
		this.positionTmp = this.buffer.position();
		final byte result = this.buffer.get(position);
		this.buffer.position(this.positionTmp);
		return result;
	}

	/**
	 * Получение целочисленного значения в данной позиции
	 * @param position
	 * @return
	 */
	@Override
	public int getInt(final int position) {
		this.positionTmp = this.buffer.position();
		// Reads in the buffer's byte order, which is big-endian for a freshly allocated buffer,
		// while U_ByteBuffer uses native order.
		final int result = this.buffer.getInt(position);
		this.buffer.position(this.positionTmp);
		return result;
	}

	/**
	 * Получение значений в диапазоне от данной позиции
	 * @param position
	 * @param buf
	 * @param off
	 * @param len
	 */
	@Override
	public void get(final int position, final byte[] buf, final int off, final int len) {
		// The relative bulk get advances the position by len, so the position is moved to the
		// source offset first and restored afterwards.
		this.positionTmp = this.buffer.position();
		this.buffer.position(position);
		this.buffer.get(buf, off, len);
		this.buffer.position(this.positionTmp);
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
		this.positionTmp = this.buffer.position();
		this.buffer.put(position, value);
		this.buffer.position(this.positionTmp);
	}

	/**
	 * Помещение целочисленного значения в данную позицию
	 * @param position
	 * @param value
	 */
	@Override
	public void putInt(final int position, final int value) {
		this.positionTmp = this.buffer.position();
		this.buffer.putInt(position, value);
		this.buffer.position(this.positionTmp);
	}

	/**
	 * Помещение значений в диапазоне от данной позиции
	 * @param position
	 * @param buf
	 * @param off
	 * @param len
	 */
	@Override
	public void put(final int position, final byte[] buf, final int off, final int len) {
		this.positionTmp = this.buffer.position();
		this.buffer.position(position);
		this.buffer.put(buf, off, len);
		this.buffer.position(this.positionTmp);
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
	public int cmp(int position1, int position2, int length) {

		this.positionTmp = this.buffer.position();
		this.buffer.position(position1);

		int a, b;

		int result = 0;
		for(int i = 0; i < length; i++){

			// Bytes are compared as unsigned 0..255, so 0x80 sorts after 0x7F. The result is only
			// -1, 0 or 1, and a length of 0 gives 0.
			a = this.buffer.get(position1++) & 0xff;
			b = this.buffer.get(position2++) & 0xff;

			if ( a != b ) {
				result = a < b ? -1 : 1;
				break;
			}
		}

		this.buffer.position(this.positionTmp);

		return result;

	}

	@Override
	public int cmpWithArray(final int position, final byte[] buf, int off, final int len) {

		this.positionTmp = this.buffer.position();
		this.buffer.position(position);

		int a, b;

		int result = 0;
		final int e = off +len;
		for(int i = off; i < e; i++){

			// The relative get walks forward from the position set above, one byte for each array
			// element.
			a = this.buffer.get() & 0xff;
			b = buf[i] & 0xff;

			if ( a != b ) {
				result = a < b ? -1 : 1;
				break;
			}
		}

		this.buffer.position(this.positionTmp);

		return result;
	}



/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ОСВОБОЖДЕНИЕ ПАМЯТИ								--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Освобождение памяти буфера
	 */
	@SuppressWarnings("all")
	@Override
	public void free() {
		// Releases the native memory early through the buffer's cleaner, reached by reflection. A
		// failure is rethrown as RuntimeException, which MemoryUtil.free logs and reports as
		// false. After a successful clean, the buffer must not be used again.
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
			throw new RuntimeException("Could not clean direct buffer: "+ExceptionTool.firstToString(e));
		}
	}

}
