package com.obsadex.common.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection base of the nested Clazz holders: each subclass names one JDK class by string, so the
 * holder loads where that class exists and reports null lookups where it does not.
 */
public abstract class AClass
{
	private Class<?> clazz;
	private Class<?> clazzArray;

	/**
	 * Fully qualified name of the class this holder wraps.
	 */
	protected abstract String getName();

	/**
	 * Instantiates the holder and loads the class it names. Null when either fails, so a later
	 * INSTANCE.getMethod(..) fails during class initialisation, which isSupported() catches.
	 */
	public static <T extends AClass> T create(final Class<T> clazz)
	{
		try {
			final Constructor<T> _c = clazz.getDeclaredConstructor();
			_c.setAccessible(true);
			final T _r = _c.newInstance();
			final AClass _a = _r;
			_a.clazz = Class.forName(_a.getName());
			_a.clazzArray = Array.newInstance(_a.clazz, 0).getClass();
			return _r;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Array of a component type known only at run time, e.g. for the varargs parameter of a looked
	 * up method.
	 */
	public static Object createArray(final Class<?> componentType, final int length)
	{
		return Array.newInstance(componentType, length);
	}

	public Class<?> getClazz()
	{
		return clazz;
	}

	/**
	 * The array class of getClazz(), the run-time form of a varargs parameter of that type.
	 */
	public Class<?> getClazzArray()
	{
		return clazzArray;
	}

	/**
	 * Instance through the no-arg constructor, declared ones included. Null on any failure: JDK
	 * classes with private constructors (java.nio.file.Files) refuse setAccessible, and those are
	 * used only as targets of static methods, where the target is ignored.
	 */
	public Object newObject()
	{
		try {
			final Constructor<?> _c = clazz.getDeclaredConstructor();
			_c.setAccessible(true);
			return _c.newInstance();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Public method of the class, null if absent.
	 */
	public Method getMethod(final String name, final Class<?>... parameterTypes)
	{
		try {
			return clazz.getMethod(name, parameterTypes);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * A null argument for an array-typed parameter is passed as an empty array of its component
	 * type, as the wrappers' convert methods give null for an empty option list. An exception
	 * thrown by the method itself arrives unwrapped.
	 */
	public Object invokeMethod(final Object obj, final Method method, final Object... args) throws Throwable
	{
		Object[] _args = args;
		final Class<?>[] _types = method.getParameterTypes();
		if (_args != null) {
			for (int i = 0; (i < _args.length) && (i < _types.length); i++) {
				if ((_args[i] == null) && _types[i].isArray()) {
					if (_args == args) {
						_args = args.clone();
					}
					_args[i] = Array.newInstance(_types[i].getComponentType(), 0);
				}
			}
		}
		try {
			return method.invoke(obj, _args);
		} catch (InvocationTargetException e) {
			throw (e.getCause() != null ? e.getCause() : e);
		}
	}

	/**
	 * Enum constant of the class by name, null if the class is no enum or has no such constant.
	 */
	public Object getEnum(final String name)
	{
		final Object[] _enums = clazz.getEnumConstants();
		return _enums == null ? null : getEnum(_enums, name);
	}

	/**
	 * Element of enums whose toString() equals value.toString(), else null; maps constants between
	 * a wrapper enum and the JDK enum of the same names.
	 */
	public Object getEnum(final Object[] enums, final Object value)
	{
		if ((enums == null) || (value == null)) {
			return null;
		}
		final String _name = value.toString();
		for (Object e : enums) {
			if ((e != null) && _name.equals(e.toString())) {
				return e;
			}
		}
		return null;
	}
}
