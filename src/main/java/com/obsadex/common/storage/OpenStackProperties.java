/*
 * Holds the OpenStack Swift server address, credentials and container of an account's storage,
 * read from the "OpenStackProperties" key of a StoragePropertiesCollection and returned unchanged
 * by the getters.
 */
package com.obsadex.common.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Storage in an OpenStack Swift container. JSON form:
 * <pre>
 * { "ServerAddress": "https://swift.example.com", "UserName": "account:user", "ApiKey": "...", "ContainerName": "backups" }
 * </pre>
 */
public final class OpenStackProperties extends StorageProperties {

	@Expose
	@SerializedName("ServerAddress")
	private String serverAddress;

	@Expose
	@SerializedName("UserName")
	private String userName;

	@Expose
	@SerializedName("ApiKey")
	private String apiKey;

	@Expose
	@SerializedName("ContainerName")
	private String containerName;

	public OpenStackProperties() {
		;
	}

	/**
	 * A key missing from the JSON leaves its field null, so every getter here may return null.
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	public String getUserName() {
		return userName;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getContainerName() {
		return containerName;
	}
}
