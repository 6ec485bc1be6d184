/*
 * STAND-IN (stubs/): part of the stand-in backup server, not of the product. Wire helpers: the project's own request and
 * response classes are read and filled by their JSON key (@SerializedName), so the stand-in speaks exactly the client's
 * JSON, written and read through common.serialization.JsonSerializer.
 */
package com.obsadex.stubs.server;

import com.google.gson.annotations.SerializedName;
import com.obsadex.common.conversion.DateConverter;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.serialization.JsonSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.UUID;

final class Wire
{
	/** Module code of the repository service in every SystemResult the stand-in sends. */
	static final int MODULE = 60;

	/** A logical error: answered as HTTP 200 with this ErrorType in the SystemResult. */
	static final class Fault extends RuntimeException
	{
		final int errorType;

		Fault(int errorType, String message)
		{
			super(message);
			this.errorType = errorType;
		}
	}

	private Wire()
	{
	}

	static Fault fault(int errorType, String message)
	{
		return new Fault(errorType, message);
	}

	private static Field field(Class<?> type, String key)
	{
		for (Class<?> c = type; c != null; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				SerializedName n = f.getAnnotation(SerializedName.class);
				if (n != null && n.value().equals(key))
				{
					f.setAccessible(true);
					return f;
				}
			}
		}
		throw new IllegalArgumentException(type.getName() + " has no JSON key " + key);
	}

	/** The value a JSON key was read into. */
	static Object get(Object o, String key)
	{
		try
		{
			return field(o.getClass(), key).get(o);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static String str(Object o, String key)
	{
		return (String) get(o, key);
	}

	static UUID uuid(Object o, String key)
	{
		return (UUID) get(o, key);
	}

	static long num(Object o, String key)
	{
		return ((Number) get(o, key)).longValue();
	}

	static boolean bool(Object o, String key)
	{
		return (Boolean) get(o, key);
	}

	/** A WCF date string ("/Date(ms)/") read as milliseconds; null stays -1. */
	static long date(Object o, String key)
	{
		String s = str(o, key);
		return s == null ? -1 : DateConverter.getAsLong(s);
	}

	static String date(long ms)
	{
		return DateConverter.getAsString(ms);
	}

	/** Sets the field behind a JSON key; returns the object for chaining. */
	static <T> T set(T o, String key, Object value)
	{
		try
		{
			field(o.getClass(), key).set(o, value);
			return o;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A new instance of a project class that Gson would otherwise fill, through its no-argument constructor. */
	static <T> T make(Class<T> type)
	{
		try
		{
			Constructor<T> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(type.getName(), e);
		}
	}

	static SystemResult result(int functionType, int errorType, String message)
	{
		return new SystemResult(MODULE, functionType, errorType, message);
	}

	static <T> T parse(byte[] body, Class<T> type)
	{
		return JsonSerializer.deserialize(body, type);
	}

	static String json(Object o)
	{
		return JsonSerializer.serialize(o);
	}
}
