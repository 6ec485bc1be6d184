package com.obsadex.common.datadescription;

import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.io.CRC32;
import com.obsadex.common.serialization.JsonSerializer;

public abstract class ADataDescriptionBase {
	protected ADataDescriptionBase() {
		;
	}

	private static byte[] serialize(ADataDescriptionBase dataDescription) {
		return UTF8Converter.getBytes(JsonSerializer.serialize(dataDescription));
	}

	/**
	 * Serializes data description into string
	 * 
	 * @param dataDescription data description
	 * @return serialized data description
	 */
	public static String getAsString(ADataDescriptionBase dataDescription) {
		return JsonSerializer.serialize(dataDescription);
	}

	/**
	 * Parses serialized data description
	 * 
	 * @param data serialized data description
	 * @return data description
	 */
	public static ADataDescriptionBase parse(String data) {
		// Always deserializes into PartialDataDescription, whatever subclass produced the string,
		// so callers get that type back.
		return (ADataDescriptionBase) JsonSerializer.deserialize(data, PartialDataDescription.class);
	}

	/**
	 * Gets serialized data descrption size
	 * 
	 * @param dataDescription data description
	 * @return serialized data description size
	 */
	public static long getSize(ADataDescriptionBase dataDescription) {
		// Counts UTF-8 bytes of the JSON, not characters, so each non-ASCII character adds two to
		// four. A null byte array gives 0.
		final byte[] _serialized = serialize(dataDescription);
		if (_serialized == null) {
			return 0;
		} else {
			return _serialized.length;
		}
	}

	/**
	 * Calculates checksum value of a serialized data description
	 * 
	 * @param dataDescription data description
	 * @return CRC32 checksum
	 */
	public static String getChecksum(ADataDescriptionBase dataDescription) {
		// The checksum covers the same UTF-8 bytes that getSize counts.
		return CRC32.calculate(serialize(dataDescription)).getAsString();
	}
}
