package com.obsadex.client.net.repository;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Abstract structure describing given host. Can be used to add support for
 * derived host types with other specific parameters.
 * 
 */
public class HostDescription
{

	/*
	 * members
	 */

	// map of all known derived description types, consulted while parsing
	// host description
	private static final HashMap<Integer, Type> KNOWN_TYPES =
			initializeKnownTypes();

	// type of the object
	@Expose
	@SerializedName("Type")
	private int type;

	/**
	 * Initializes map of all known derived description types.
	 * 
	 * To add new class inherited from HostDescription to deserialization
	 * mechanism we have to map its distinctive host type number (type) to
	 * the class that defines it.
	 * 
	 * @return map of all known derived description types.
	 */
	private static HashMap<Integer, Type> initializeKnownTypes()
	{

		// Built once during static initialization; the shown code never changes it afterwards.
		HashMap<Integer, Type> _knownTypes = new HashMap<Integer, Type>();

		// Every subclass needs an entry here under its type number, or parse cannot pick its
		// class.
		_knownTypes.put(CHostDescriptionType.MOBILE_DEVICE,
				MobileDeviceDescription.class);

		return _knownTypes;

	}

	/**
	 * Parses the string and creates a host description of a particular derived
	 * type.
	 * 
	 * @param description
	 *            string containing host description
	 * @return host description object, null if it cannot be parsed
	 */
	public static HostDescription parse(final String description)
	{

		HostDescription _result;

		// Two passes over the same string. The first reads only the Type field into the base
		// class. The second deserializes into the class registered for that type.
		try
		{
			// first pass deserializes minimal common object for all host
			// description types to obtain value of its type
			HostDescription _description =
					(HostDescription) JsonSerializer.deserialize(description,
							HostDescription.class);

			// now, knowing host type we can proceed to proper derived
			// class and begin deserialization
			_result = (HostDescription) JsonSerializer.deserialize(description,
					KNOWN_TYPES.get(_description.getType()));

		} // end try
		catch (Throwable e)
		{

			// return empty object
			_result = null;

		} // end catch

		// Any failure is caught as Throwable and yields null, so callers must check the result.
		return _result;
	}

	/**
	 * Gets the host description (all the information necessary to identify the
	 * host) as an encoded string.
	 * 
	 * @return host description (all the information necessary to identify the
	 *         host) as an encoded string
	 */
	public String getString() 
	{

		return JsonSerializer.serialize(this);

	}

	/**
	 * Gets the device type (mobile device, computer etc.).
	 * 
	 * 
	 * @return device type (mobile device, computer etc.)
	 * 
	 */
	public int getType()
	{

		// The host type, serialized under "Type". Subclasses keep their own fields separately.
		return this.type;

	}

	/**
	 * Sets the device type (mobile device, computer etc.).
	 * 
	 * @param type
	 *            device type (mobile device, computer etc.)
	 */
	public void setType(final int type)
	{

		this.type = type;

	}

}
