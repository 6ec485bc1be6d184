package com.obsadex.common.utils.unsafe;

/**
 * Интерфейс для Unsafe/NIO символьных массивов.
 *
 */
public interface ICharArray {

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
	void set(int index, char value);

	/**
	 * Получение значения из массива
	 * @param index
	 * @return
	 */
	char get(int index);

	/**
	 * Освобождение памяти массива
	 */
	void free();

}
