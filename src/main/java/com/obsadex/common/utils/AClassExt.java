package com.obsadex.common.utils;

/**
 * Holder of one current implementation of T, with a default built lazily and once by
 * initializeDefault(): the selection code of Posix and RdiffLibrary made generic.
 */
public abstract class AClassExt<T>
{
	private final Object _lock = new Object();

	/**
	 * Built on first use, exactly once.
	 */
	private T _default;
	private boolean _defaultDone;

	/**
	 * volatile so that the unlocked first read in getCurrent() sees a value published inside the
	 * lock.
	 */
	private volatile T _current;

	/**
	 * The implementation used while none, or none that could be built, was set.
	 */
	protected abstract T initializeDefault();

	private T getDefault()
	{
		synchronized (_lock)
		{
			if (!_defaultDone) {
				_default = initializeDefault();
				_defaultDone = true;
			}
			return _default;
		}
	}

	/**
	 * New instance through the public no-arg constructor; null when it can't be built.
	 */
	protected T initClass(final Class<? extends T> clazz)
	{
		try {
			return clazz.getConstructor().newInstance();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * A null class, or one that fails to construct, resets to the default.
	 */
	protected void setCurrent(final Class<? extends T> clazz)
	{
		final T _obj = clazz == null ? null : initClass(clazz);
		synchronized (_lock)
		{
			_current = _obj == null ? getDefault() : _obj;
		}
	}

	/**
	 * null resets to the default.
	 */
	protected void setCurrent(final T obj)
	{
		synchronized (_lock)
		{
			_current = obj == null ? getDefault() : obj;
		}
	}

	/**
	 * Double-checked: the lock is taken only while no instance is set yet.
	 */
	protected T getCurrent()
	{
		T _r = _current;
		if (_r == null) {
			synchronized (_lock)
			{
				_r = _current;
				if (_r == null) {
					_current = _r = getDefault();
				}
			}
		}
		return _r;
	}
}
