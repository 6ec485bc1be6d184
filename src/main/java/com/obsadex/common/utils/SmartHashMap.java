package com.obsadex.common.utils;

import java.util.HashMap;

/**
 * Declaration of the SmartHashMap class.
 */
public final class SmartHashMap<TK,TV>
{
	/**
	 * Instance keyValue HashMap.
	 */
	public final HashMap<TK,TV> keyValue = new HashMap<TK,TV>();

	/**
	 * Instance valueKey HashMap.
	 */
	public final HashMap<TV,TK> valueKey = new HashMap<TV,TK>();

	/**
	 * Method: add. Adds key-value set to maps.
	 * @param key TK.
	 * @param value TV.
	 */
	public void add(TK key, TV value)
	{
		// Replacing a key's value leaves the old value still mapped back to that key in valueKey.
		// A repeated value maps back to the last key added.
		this.keyValue.put(key, value);
		this.valueKey.put(value, key);
	}

	/**
	 * Method: getValue. Gets value based on key.
	 * @param key TK.
	 * @return TV
	 */
	public TV getValue(TK key)
	{
		return this.keyValue.get(key);
	}

	/**
	 * Method: getKey. Gets key based on value.
	 * @param value TV.
	 * @return TK
	 */
	public TK getKey(TV value)
	{
		return this.valueKey.get(value);
	}
}
