package com.obsadex.common.utils.unsafe;

/**
 * Интерфейс для Unsafe/NIO целочисленных массивов.
 *
 */
public interface IIntArray {

	/**
	 * Размер массива
	 * @return
	 */
	int getSize();

	/**
	 * Помещение значения в массив
	 * @param index
	 * @param value
	 */
	void set(int index, int value);

	/**
	 * Получение значения из массива
	 * @param index
	 * @return
	 */
	int get(int index);

	/**
	 * Освобождение памяти массива
	 */
	void free();

}
