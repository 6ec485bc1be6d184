package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

/**
 * The progress how much of a file were already restored.
 * 
 * One instance of this class represents a path of the restored file and its progress.
 * 
 */
public class JsonFilesProgressItem {

	/**
	 * Shared zero-length array used as the default for progress lists, so callers can iterate
	 * without a null check. Being empty, it cannot be changed through sharing.
	 */
	public static final JsonFilesProgressItem[] ZERO_TAB = new JsonFilesProgressItem[0];

	/**
	 * Deserializes the JSON string to a file progress item.
	 *
	 * @param data
	 *
	 * @return
	 */
	public static JsonFilesProgressItem deserialize (final String data) {
		return (JsonFilesProgressItem)JsonSerializer.deserialize(data, JsonFilesProgressItem.class);
	}


	/**
	 * Serializes the file progress item to JSON.
	 *
	 * @param data
	 *
	 * @return
	 */
	public static String serialize (JsonFilesProgressItem data) {
		return JsonSerializer.serialize(data);
	}

	/**
	 * Ctor
	 *
	 */
	public JsonFilesProgressItem (String path) {
		this.path = path;
	}

	/**
	 * Ctor
	 */
	public JsonFilesProgressItem () {

	}

	/**
	 * The path of the file in the backup.
	 */
	@Expose
	@SerializedName("Path")
	private String path;
	public String getPath () {
		return path;
	}
	public void setPath (String path) {
		this.path = path;
	}

	/**
	 * The progress
	 */
	@Expose
	@SerializedName("Progress")
	private byte progress;
	public byte getProgress () {
		return progress;
	}
	/**
	 * Progress is a signed byte, so only -128 to 127 fit; a value like 200 cast to byte becomes
	 * -56.
	 */
	public void setProgress (byte progress) {
		this.progress = progress;
	}

	/**
	 * Serializes this object and returns as JSON string.
	 *
	 * @return
	 */
	public String serialize () {
		return serialize(this);
	}

}
