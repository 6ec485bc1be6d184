package com.obsadex.common.utils.system.libc.jna;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * Native record read straight from its own memory. Subclasses declare their fields as instances of
 * the member classes below; each takes the next offset in declaration order, with no alignment
 * added, so a layout needs its explicit pads. JNA passes the record as a pointer to that memory.
 */
public abstract class HeapStruct extends PointerType
{
	/**
	 * Size so far; final once the subclass's field initializers ran.
	 */
	private int _size = 0;

	protected HeapStruct()
	{
		super();
	}

	private int reserve(final int size)
	{
		final int _offset = _size;
		_size += size;
		return _offset;
	}

	/**
	 * Total size in bytes of the declared fields.
	 */
	public int size()
	{
		return _size;
	}

	/**
	 * The zeroed memory is allocated on first use, as the size is known only after the subclass's
	 * initializers.
	 */
	@Override
	public Pointer getPointer()
	{
		Pointer _p = super.getPointer();
		if (_p == null) {
			final Memory _m = new Memory(_size);
			_m.clear();
			setPointer(_p = _m);
		}
		return _p;
	}

	public final class Int8
	{
		private final int _offset = reserve(1);

		public byte get()
		{
			return getPointer().getByte(_offset);
		}
	}

	public final class Int16
	{
		private final int _offset = reserve(2);

		public short get()
		{
			return getPointer().getShort(_offset);
		}
	}

	public final class Int32
	{
		private final int _offset = reserve(4);

		public int get()
		{
			return getPointer().getInt(_offset);
		}
	}

	public final class Int64
	{
		private final int _offset = reserve(8);

		public long get()
		{
			return getPointer().getLong(_offset);
		}
	}

	/**
	 * Native C long: 4 or 8 bytes, as the platform's.
	 */
	public final class Long
	{
		private final int _offset = reserve(Native.LONG_SIZE);

		public long get()
		{
			return getPointer().getNativeLong(_offset).longValue();
		}
	}
}
