/*
 * Reads typed values out of org.json objects with a fallback default for each read. The scalar
 * getters all go through getObject, which treats the object {"xsi:nil":true} as an explicit null
 * marker, and getArray turns a property into a typed Java array. getArray accepts either a JSON
 * array or a single value, and builds element types other than String, Boolean, Integer and Long
 * through a public constructor taking a JSONObject.
 */
package com.obsadex.client.remote;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * getObject returns null only for the nil marker, so each of these typed getters gives
	 * _default whether the property is missing, of another type or nil.
	 */
	static boolean getBoolean (JSONObject json, String property, boolean _default) {
		Boolean result = getObject(json, property, Boolean.class, _default);
		return result == null ? _default : result.booleanValue();
	}

	static int getInteger (JSONObject json, String property, int _default) {
		Integer result = getObject(json, property, Integer.class, _default);
		return result == null ? _default : result.intValue();
	}

	static long getLong (JSONObject json, String property, long _default) {
		Long result = getObject(json, property, Long.class, _default);
		return result == null ? _default : result.longValue();
	}

	static String getString (JSONObject json, String property, String _default) {
		String result = getObject(json, property, String.class, _default);
		return result == null ? _default : result;
	}

	/**
	 * Returns Object of <code>type</code> from json with property <code>property</code>.
	 *
	 * @param json
	 * @param property
	 * @param type
	 * @return
	 */
	static <T> T getObject (JSONObject json, String property, Class<T> type, T _default) {
		if (!json.has(property)) {
			return _default;
		}

		try {
			Object		object;
			Class<?>	objectType;

			object      = json.get(property);
			objectType  = object.getClass();

			// The class must match exactly, so a value the parser stored as Long and requested as
			// Integer skips this branch and ends with _default.
			if (objectType == type) {
				return (T) object;
			}
			// The nil marker is recognised by its exact serialized text, so an object with extra
			// keys or other spacing is not treated as null.
			if (objectType == JSONObject.class && "{\"xsi:nil\":true}".equals(object.toString())) {
				return null;
			}
			// For String any other value is converted through toString, so a number 42 comes back
			// as "42".
			if (type == String.class) {
				return (T)object.toString();
			}

			return _default;

		}
		catch (Throwable e) {
			JSONObject		object;

			object = json.getJSONObject(property);
			if ("{\"xsi:nil\":true}".equals(object.toString())) {
				return null;
			}

		}

		return _default;
	}

	static <T> T[] getArray (JSONObject json, String property, Class<T> type) {
		// A missing property or a JSON null both yield null rather than an empty array.
		if (json.isNull(property)) {
			return null;
		}

		try {
			JSONArray	array;

			array = json.getJSONArray(property);
			// An empty array also yields null, so callers see the same result as for a missing
			// property.
			if (array == null || array.length() < 1) {
				return null;
			}

			T[]			result;

			result = (T[])Array.newInstance(type, array.length());

			for (int i = 0, max = array.length(); i < max; ++i) {
				if (type == String.class) {
					Array.set(result, i, array.getString(i));
				} else if (type == Boolean.class) {
					Array.set(result, i, array.getBoolean(i));
				} else if (type == Integer.class) {
					Array.set(result, i, array.getInt(i));
				} else if (type == Long.class) {
					Array.set(result, i, array.getLong(i));
				} else {
					JSONObject		object;
					
					object = array.getJSONObject(i);
					try {
						// Element types outside the four handled ones need a public constructor
						// taking one JSONObject; any failure there is rethrown wrapped in a
						// RuntimeException.
						Array.set(result, i, type.getConstructor(JSONObject.class).newInstance(object));
					}
					catch (Throwable e) {
						throw new RuntimeException(e);
					}
				}
			}

			return result;
		}
		catch (Throwable e) {
			// Reached when the property is not an array; the single value is wrapped as a
			// one-element array, so {"ids":5} read with Integer gives [5].
			T[]			result;

			result = (T[])Array.newInstance(type, 1);

			if (type == String.class) {
				Array.set(result, 0, json.getString(property));
			} else if (type == Boolean.class) {
				Array.set(result, 0, json.getBoolean(property));
			} else if (type == Integer.class) {
				Array.set(result, 0, json.getInt(property));
			} else if (type == Long.class) {
				Array.set(result, 0, json.getLong(property));
			} else {
				JSONObject		object;
				
				object = json.getJSONObject(property);
				try {
					Array.set(result, 0, type.getConstructor(JSONObject.class).newInstance(object));
				}
				catch (Throwable ex) {
					throw new RuntimeException(ex);
				}
			}
			
			return result;
		}
	}

}
