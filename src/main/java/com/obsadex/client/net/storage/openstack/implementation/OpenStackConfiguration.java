/*
 * Wraps OpenStackProperties and exposes the server address, user name, API key and container name
 * that the authentication and object requests read. Each getter reads the properties on every
 * call.
 */
package com.obsadex.client.net.storage.openstack.implementation;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.storage.AStorageConfiguration;
import com.obsadex.common.storage.OpenStackProperties;
import com.obsadex.common.storage.StorageProperties;

public final class OpenStackConfiguration extends AStorageConfiguration {

    private final OpenStackProperties properties;

    public OpenStackConfiguration(StorageProperties storageProperties, Session session) {
        // Any properties type other than OpenStackProperties fails here with a ClassCastException.
        properties = (OpenStackProperties) storageProperties;
    }

    public String getServerAddress() {
        return properties.getServerAddress();
    }

    public String getUserName() {
        return properties.getUserName();
    }

    public String getApiKey() {
        return properties.getApiKey();
    }

    public String getContainerName() {
        return properties.getContainerName();
    }

}
