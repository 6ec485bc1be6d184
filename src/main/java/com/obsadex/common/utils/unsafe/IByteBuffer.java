package com.obsadex.common.utils.unsafe;

/**
 * Интерфейс для Unsafe/NIO блоков памяти.
 *
 */
public interface IByteBuffer {

	/**
	 * Размер буфера
	 * @return
	 */
	int getSize();

	/**
	 * Получение байта в данной позиции
	 * @param position
	 * @return
	 */
	byte getByte(int position);

	/**
	 * Получение целочисленного значения в данной позиции
	 * @param position
	 * @return
	 */
	int getInt(int position);

	/**
	 * Получение значений в диапазоне от данной позиции
	 * @param position
	 * @param buf
	 * @param off
	 * @param len
	 */
	void get(final int position, final byte[] buf, final int off, final int len);

	/**
	 * Помещение байта в данную позицию
	 * @param position
	 * @param value
	 */
	void putByte(int position, byte value);

	/**
	 * Помещение целочисленного значения в данную позицию
	 * @param position
	 * @param value
	 */
	void putInt(int position, int value);

	/**
	 * Помещение значений в диапазоне от данной позиции
	 * @param position
	 * @param buf
	 * @param off
	 * @param len
	 */
	void put(final int position, final byte[] buf, final int off, final int len);

	/**
	 * Сравнение двух участков массива
	 * @param position1
	 * @param position2
	 * @param length
	 * @return
	 */
	int cmp(int position1, int position2, int length);

	/**
	 * Сравнение массива с массивом текущего буфера
	 * @param position
	 * @param buffer
	 * @param off
	 * @param length
	 * @return
	 */
	int cmpWithArray(int position, byte[] buffer, int off, int length);

	/**
	 * Освобождение памяти буфера
	 */
	void free();

}
