/*
 * Static factory and release point for off-heap byte blocks, int arrays and char arrays. Each
 * allocate method first tries the sun.misc.Unsafe implementation, then falls back to the direct
 * ByteBuffer one, and returns null if both fail. Each free overload turns a failure into a logged
 * false result instead of an exception. Every outcome is logged with its size in bytes.
 */
package com.obsadex.common.utils.unsafe;

import com.obsadex.common.conversion.SizeConverter;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

public final class MemoryUtil {

	/**
	 * Логгер
	 */
	private final static Logger LOGGER = LoggerFactory.getLogger(MemoryUtil.class.getName());

/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ВЫДЕЛЕНИЕ ПАМЯТИ									--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/

	/**
	 * Выделение памяти для Unsafe/NIO блока
	 *
	 * @param size
	 * Размер блока в байтах
	 *
	 * @return Unsafe/NIO блок
	 */
	public static IByteBuffer allocateByteBuffer(final int size) {
		// выделение unsafe блока
		try {
			// Catching Throwable means an OutOfMemoryError from native allocation, or a
			// RuntimeException from obtaining Unsafe, also leads on to the ByteBuffer fallback.
			final IByteBuffer _b = new U_ByteBuffer(size);
			LOGGER.debug("UNSAFE BLOCK ALLOCATED MEMORY: {} ({})", size, SizeConverter.getFileSizeMB(size));
			return _b;
		} catch (Throwable e) {
			LOGGER.error("UNSAFE BLOCK ALLOCATION MEMORY: {} ({}), ERROR: {}", size, SizeConverter.getFileSizeMB(size),
							ExceptionTool.firstToString(e));
		}
		// Reached only when the Unsafe attempt threw; the same byte size is tried with a direct
		// ByteBuffer.
		try {
			final IByteBuffer _b = new J_ByteBuffer(size);
			LOGGER.debug("BUFFER BLOCK ALLOCATED MEMORY: {} ({})", size, SizeConverter.getFileSizeMB(size));
			return _b;
		} catch (Throwable ex) {
			LOGGER.error("BUFFER BLOCK ALLOCATION MEMORY: {} ({}), ERROR: {}", size, SizeConverter.getFileSizeMB(size),
							ExceptionTool.firstToString(ex));
		}
		// Both attempts failed, so callers must check for null before using the result.
		return null;
	}

	/**
	 * Выделение памяти для Unsafe/NIO целочисленного массива
	 *
	 * @param size
	 * Размер массива
	 *
	 * @return Unsafe/NIO целочисленный массив
	 */
	public static IIntArray allocateIntArray(final int size) {
		// The byte count is used only for logging: size 100 logs 400 bytes. U_IntArray itself
		// receives the element count.
		final int _ms = size << 2;
		// выделение unsafe массива
		try {
			final IIntArray _a = new U_IntArray(size);
			LOGGER.debug("UNSAFE ARRAY ALLOCATED MEMORY: {} ({})", _ms, SizeConverter.getFileSizeMB(_ms));
			return _a;
		} catch (Throwable e) {
			LOGGER.error("UNSAFE ARRAY ALLOCATION MEMORY: {} ({}), ERROR: {}", _ms, SizeConverter.getFileSizeMB(_ms),
							ExceptionTool.firstToString(e));
		}
		try {
			final IIntArray _a = new J_IntArray(size);
			LOGGER.debug("BUFFER ARRAY ALLOCATED MEMORY: {} ({})", _ms, SizeConverter.getFileSizeMB(_ms));
			return _a;
		} catch (Throwable ex) {
			LOGGER.error("BUFFER ARRAY ALLOCATION MEMORY: {} ({}), ERROR: {}", _ms, SizeConverter.getFileSizeMB(_ms),
							ExceptionTool.firstToString(ex));
		}
		return null;
	}

	/**
	 * Выделение памяти для Unsafe/NIO символьного массива
	 *
	 * @param size
	 * Размер массива
	 *
	 * @return Unsafe/NIO символьный массив
	 */
	public static ICharArray allocateCharArray(final int size) {
		// The byte count is used only for logging: size 100 logs 200 bytes. U_CharArray itself
		// receives the element count.
		final int _ms = size << 1;
		// выделение unsafe массива
		try {
			final ICharArray _a = new U_CharArray(size);
			LOGGER.debug("UNSAFE ARRAY ALLOCATED MEMORY: {} ({})", _ms, SizeConverter.getFileSizeMB(_ms));
			return _a;
		} catch (Throwable e) {
			LOGGER.error("UNSAFE ARRAY ALLOCATION MEMORY: {} ({}), ERROR: {}", _ms, SizeConverter.getFileSizeMB(_ms),
							ExceptionTool.firstToString(e));
		}
		try {
			final ICharArray _a = new J_CharArray(size);
			LOGGER.debug("BUFFER ARRAY ALLOCATED MEMORY: {} ({})", _ms, SizeConverter.getFileSizeMB(_ms));
			return _a;
		} catch (Throwable ex) {
			LOGGER.error("BUFFER ARRAY ALLOCATION MEMORY: {} ({}), ERROR: {}", _ms, SizeConverter.getFileSizeMB(_ms),
							ExceptionTool.firstToString(ex));
		}
		return null;
	}



/*//////////////////////////////////////////////////////////////////////////////////////////////////
///--									ОСВОБОЖДЕНИЕ ПАМЯТИ								--///
//////////////////////////////////////////////////////////////////////////////////////////////////*/

	/**
	 * Освобождение памяти Unsafe/NIO блока
	 *
	 * @param buffer
	 * Unsafe/NIO блок
	 */
	public static boolean free(final IByteBuffer buffer) {
		// A null buffer counts as already freed and reports success.
		if (buffer == null)
			return true;
		try {
			buffer.free();
			// getSize is called after free. Both byte-buffer implementations shown answer it from
			// a field or the capacity, not from the released memory.
			LOGGER.debug("BUFFER MEMORY FREED: {} ({})", buffer.getSize(), SizeConverter.getFileSizeMB(buffer.getSize()));
			return true;
		} catch (Throwable e) {
			// The failure is logged and false is returned, so the caller decides whether to retry
			// or keep the reference.
			LOGGER.error("BUFFER MEMORY FREED: {} ({}), ERROR: {}",
							buffer.getSize(), SizeConverter.getFileSizeMB(buffer.getSize()), ExceptionTool.firstToString(e));
		}
		return false;
	}

	public static boolean free(final IIntArray array) {
		if (array == null)
			return true;
		// The byte size is taken before free so the log line does not read the array after its
		// memory is released.
		final int _ms = array.getSize() << 2;
		try {
			array.free();
			LOGGER.debug("ARRAY MEMORY FREED: {} ({})", _ms, SizeConverter.getFileSizeMB(_ms));
			return true;
		} catch (Throwable e) {
			LOGGER.error("ARRAY MEMORY FREED: {} ({}), ERROR: {}",
							_ms, SizeConverter.getFileSizeMB(_ms), ExceptionTool.firstToString(e));
		}
		return false;
	}

	public static boolean free(final ICharArray array) {
		if (array == null)
			return true;
		// Two bytes per char: 50 chars log as 100 bytes. The size is taken before free for the
		// same reason as in the int overload.
		final int _ms = array.getSize() << 1;
		try {
			array.free();
			LOGGER.debug("ARRAY MEMORY FREED: {} ({})", _ms, SizeConverter.getFileSizeMB(_ms));
			return true;
		} catch (Throwable e) {
			LOGGER.error("ARRAY MEMORY FREED: {} ({}), ERROR: {}",
							_ms, SizeConverter.getFileSizeMB(_ms), ExceptionTool.firstToString(e));
		}
		return false;
	}

}
