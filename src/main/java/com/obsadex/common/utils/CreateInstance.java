package com.obsadex.common.utils;

import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.HashMap;

public final class CreateInstance {
	//create hash map
	public static <K, V> HashMap<K, V> newHashMap() {
		return (new HashMap<K, V>());
	}
	
	//create instance through matching public constructor
	public static Object newConstructor(Type type, Class<?>[] paramsTypes, Object[] params) throws ObsadexExecutionException {
		try {
			// Only public constructors whose parameter types match exactly are found. A type that
			// is not a Class fails the cast inside the try.
			final Constructor<?> constructor = ((Class<?>)type).getConstructor(paramsTypes);
			return constructor.newInstance(params);
		}
		catch (Throwable e) {
			// Every failure, including one thrown by the constructor itself, becomes this one
			// exception. The original cause is not kept.
			throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
		}
	}
	
	//create instance with single parameter
	public static Object newConstructor(Type type, Class<?> paramType, Object param) throws ObsadexExecutionException {
		return newConstructor(type, new Class<?>[] {paramType}, new Object[] {param});
	}
	
	//create instance with single parameter of its own class
	public static Object newConstructor(Type type, Object param) throws ObsadexExecutionException {
		// Matches on the runtime class, so a constructor declared with a supertype or interface is
		// not found. A null param throws NullPointerException.
		return newConstructor(type, param.getClass(), param);
	}
}
