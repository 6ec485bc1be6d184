/*
 * Builds the address of the data-store server to use for each request, cycling in turn through the
 * server entries listed in the storage properties and combining each with the protocol, host and
 * port of the session's own server address. The properties and session are fixed at construction,
 * while the cycling index is the only state that changes between calls.
 */
package com.obsadex.client.net.storage.obsadex.implementation;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.HttpUtil;
import com.obsadex.client.net.storage.AStorageConfiguration;
import com.obsadex.common.storage.ObsadexDataStoresProperties;
import com.obsadex.common.storage.StorageProperties;

import java.util.UUID;

public final class ObsadexDataStoresConfiguration extends AStorageConfiguration {

    /**
     * Cast from the generic StorageProperties in the constructor, so passing any other properties
     * type fails there with a ClassCastException.
     */
    private final ObsadexDataStoresProperties properties;
    private Session session;
    /**
     * Position of the next entry to use in the servers array; advanced by one on each address
     * lookup.
     */
    private int serverrAddressIndex;

    public ObsadexDataStoresConfiguration(StorageProperties storageProperties, Session session) {
        properties = (ObsadexDataStoresProperties) storageProperties;
        this.session = session;
    }

    /**
     * Resets the index to 0 once it reaches the array length, then uses it and increments it; with
     * three servers the calls return entries 0, 1, 2, 0, 1 and so on.
     */
    private String getNextServerAddress() {
        // Wrap around after the last server
        if (properties.getServers().length <= serverrAddressIndex)
            serverrAddressIndex = 0;
        // Get Server Address
        return ObsadexDataStoresProperties.getServerUri(properties.getServers()[serverrAddressIndex++], HttpUtil.getProtocol(session.getServerAddress(), null),
                HttpUtil.getHost(session.getServerAddress()), HttpUtil.getPort(session.getServerAddress(), -1));
    }

    public String getDataStoresServerAddress() {
        return getNextServerAddress();
    }

    public Session getSession() {
        return session;
    }

    public UUID getTokenUID() {
        return properties.getTokenUID();
    }

}
