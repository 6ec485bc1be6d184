/*
 * Immutable holder for an OpenStack authentication token, storage token and storage URL, each
 * fixed at construction.
 */
package com.obsadex.client.net.storage.openstack;

public final class OpenStackSession {

    private final String authToken;
    private final String storageToken;
    private final String storageUrl;

    public OpenStackSession(String authToken, String storageToken, String storageUrl) {
        this.authToken = authToken;
        this.storageToken = storageToken;
        this.storageUrl = storageUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getStorageToken() {
        return storageToken;
    }

    public String getStorageUrl() {
        return storageUrl;
    }

}
