package com.obsadex.common.utils.unsafe;

import com.obsadex.common.utils.ExceptionTool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;

import sun.misc.Unsafe;

/**
 * Класс для работы с объектами в памяти через Unsafe
 *
 */
public final class U_Memory {

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ПОЛУЧЕНИЕ UNSAFE									--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Получение Unsafe из поля theUnsafe класса sun.misc.Unsafe
	 * @return Экземпляр Unsafe
	 */
	public static Unsafe getUnsafe() {
		try {
			// The field is static, so get receives null as the receiver.
			final Field _u = Unsafe.class.getDeclaredField("theUnsafe");
			_u.setAccessible(true);
			return (Unsafe)_u.get(null);
		} catch (Throwable e) {
			throw new RuntimeException("Could not get unsafe: " +ExceptionTool.firstToString(e));
		}
	}

	/**
	 * Создание Unsafe через закрытый конструктор класса sun.misc.Unsafe
	 * @return Экземпляр Unsafe
	 */
	public static Unsafe getUnsafeC() {
		try {
			// Each call builds a separate instance through the private constructor instead of
			// reading the shared field.
			final Constructor<Unsafe> _c = Unsafe.class.getDeclaredConstructor();
			_c.setAccessible(true);
			return _c.newInstance();
		} catch (Throwable e) {
			throw new RuntimeException("Could not get unsafe: " +ExceptionTool.firstToString(e));
		}
	}

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									РАЗМЕР ОБЪЕКТОВ											--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Получение размера объекта в памяти по метаданным его класса
	 * @param object Объект
	 * @param unsafe Unsafe
	 * @return Размер объекта
	 */
	public static long simpleSizeOf(final Unsafe unsafe, final Object object) {
		return unsafe.getAddress(normalize(unsafe.getInt(object, 4L)) + 12L);
	}

	/**
	 * Получение размера объекта/класса в памяти
	 * @param type
	 * Класс
	 *
	 * @param unsafe
	 * Unsafe
	 *
	 * @return
	 * Размер объекта
	 */
	public long sizeOf(final Unsafe unsafe, Class<?> type) {// todo: необходим тест
		// Walks the class and all superclasses, keeping the largest instance field offset. A
		// largest offset of 16 yields 24.
		long maximumOffset = 0;
		do {
			for (final Field f : type.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()))
					maximumOffset = Math.max(maximumOffset, unsafe.objectFieldOffset(f));
		} while ((type = type.getSuperclass()) != null);

		return maximumOffset +8;
	}

	/**
	 * Получение размера объекта в памяти, выровненного по 8 байт
	 * @param object Объект
	 * @param unsafe Unsafe
	 * @return Размер объекта
	 */
	public static long sizeOf(final Unsafe unsafe, final Object object) {
		// The walk stops before Object, and the set keeps each field once.
		final HashSet<Field> _f = new HashSet<Field>();
		for (Class<?> _c = object.getClass(); _c != Object.class; _c = _c.getSuperclass())
			for (final Field f : _c.getDeclaredFields())
				if ((f.getModifiers() & Modifier.STATIC) == 0)
					_f.add(f);

		long _maxSize = 0, _offset;

		for (final Field f : _f)
			if ( (_offset = unsafe.objectFieldOffset(f)) > _maxSize )
				_maxSize = _offset;

		// Rounds up to the next multiple of 8 strictly above the largest offset: 12 gives 16 and
		// 16 gives 24. Without instance fields the result is 8.
		return (((_maxSize >> 3) +1) << 3);
	}

	/**
	 * Перевод знакового int в беззнаковое значение long
	 */
	public static long normalize(final int value) {
		if(value >= 0)
			return value;
		// Keeps the low 32 bits as unsigned, so -1 becomes 4294967295.
		return (~0L >>> 32) & value;
	}

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									КОПИРОВАНИЕ ОБЪЕКТА								--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/
	
	/**
	 * Копирование объекта в памяти
	 * @param object Объект
	 * @param unsafe Unsafe
	 * @return Новый объект с аналогичным содержимым
	 */
	public static Object shallowCopy(final Unsafe unsafe, final Object object) {
		// The copy lives in memory from allocateMemory, which this method does not release.
		final long _size = sizeOf(unsafe, object);
		final long _start = getAddress(unsafe, object);
		final long _address = unsafe.allocateMemory(_size);

		unsafe.copyMemory(_start, _address, _size);

		return getObject(unsafe, _address);
	}

	@SuppressWarnings("all")
	public static long getAddress(final Unsafe unsafe, final Object object) {
		final Object[] array = new Object[] {object};

		// Reads the first element slot of a one-element array as a 32-bit value, unsigned.
		final long baseOffset = unsafe.arrayBaseOffset(Object[].class);

		return normalize(unsafe.getInt(array, baseOffset));
	}

	@SuppressWarnings("all")
	public static Object getObject(final Unsafe unsafe, final long address) {
		final Object[] array = new Object[] {null};

		final long baseOffset = unsafe.arrayBaseOffset(Object[].class);

		// Writes the address into the array's first slot and reads it back as a reference.
		unsafe.putLong(array, baseOffset, address);

		return array[0];
	}

}
