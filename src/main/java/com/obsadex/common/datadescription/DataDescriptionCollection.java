package com.obsadex.common.datadescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

import java.util.HashMap;
import java.util.UUID;

/**
 * Data description collection.
 * 
 */
public final class DataDescriptionCollection {
	
	/**
	 * Stored under the JSON name "Items" and keyed by UUID. A duplicate key replaces the earlier
	 * entry.
	 */
	@Expose
	@SerializedName("Items") 
	private final HashMap<UUID, ADataDescriptionBase> items = new HashMap<UUID, ADataDescriptionBase>();
	
	public DataDescriptionCollection() {
		;
	}
	
	/**
	 * Serializes data description collection into string
	 * 
	 * @param dataDescriptionCollection data description
	 * @return serialized data description
	 */
	public static String getAsString(DataDescriptionCollection dataDescriptionCollection) {
		return JsonSerializer.serialize(dataDescriptionCollection);
	}

	/**
	 * Parses serialized data description collection
	 * 
	 * @param data serialized data description
	 * @return data description collection
	 */
	public static DataDescriptionCollection parse(String data) {
		return (DataDescriptionCollection) JsonSerializer.deserialize(data, DataDescriptionCollection.class);
	}

	/**
	 * Returns data description collection items
	 * 
	 * @return collection items
	 */
	public HashMap<UUID, ADataDescriptionBase> getItems() {
		// Returns the live map, not a copy, so callers' changes alter this collection. The field
		// is final and is never replaced.
		return items;
	}
}
