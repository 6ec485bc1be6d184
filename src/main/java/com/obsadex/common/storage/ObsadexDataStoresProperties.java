package com.obsadex.common.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.net.UriUtil;

import java.util.UUID;

/**
 * Storage on the data stores servers of the repository. JSON form:
 * <pre>
 * { "Servers": ["DataStoresService.svc", "DataStoresService2.svc"], "TokenUID": "0f8fad5b-d9cb-469f-a165-70867728950e" }
 * </pre>
 * "Servers" holds service paths, each built into an address with the protocol, host and port of
 * the session's server address (getServerUri); the client walks them round-robin. "TokenUID" is
 * sent as the X-TokenUID header of downloads.
 */
public final class ObsadexDataStoresProperties extends StorageProperties {

	@Expose
	@SerializedName("Servers")
	private String[] servers;

	@Expose
	@SerializedName("TokenUID")
	private UUID tokenUID;

	public ObsadexDataStoresProperties() {
		;
	}

	public String[] getServers() {
		return servers;
	}

	public UUID getTokenUID() {
		return tokenUID;
	}

	/**
	 * Builds the address of a data stores server.
	 * 
	 * @param server service path from "Servers", e.g. DataStoresService.svc
	 * @param protocol protocol of the session's server address
	 * @param host host of the session's server address
	 * @param port port of the session's server address; left out when not above 0
	 * @return protocol://host[:port]/server
	 */
	public static String getServerUri(String server, String protocol, String host, int port) {
		return UriUtil.parseUrl(protocol, host, port, server);
	}
}
