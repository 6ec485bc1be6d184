/*
 * Performs one OpenStack authentication request with the configured user name and API key against
 * the configured server address and wraps the returned auth token, storage token and storage URL
 * in a new OpenStackSession. Nothing is cached, so every call makes a fresh request.
 */
package com.obsadex.client.net.storage.openstack.general;

import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.storage.openstack.OpenStackSession;
import com.obsadex.client.net.storage.openstack.implementation.OpenStackConfiguration;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.storage.openstack.RequestHeadersAuthenticate;
import com.obsadex.common.functionality.storage.openstack.ResponseHeadersAuthenticate;

public final class FunctionAuthenticate {

    public static OpenStackSession execute(int subSessionUID, OpenStackConfiguration configuration, int responseTimeout)
            throws ObsadexException, NetException {
        // Request Authentication
        RequestHeadersAuthenticate requestHeaders = new RequestHeadersAuthenticate(configuration.getUserName(), configuration.getApiKey());
        ResponseHeadersAuthenticate responseHeaders = HttpClient.getOpenStack(configuration.getServerAddress()).sendRequest(subSessionUID, requestHeaders, responseTimeout);
        // Only the auth token is checked; a missing storage token or storage URL still produces a
        // session. Unlike the data-store calls, no last result is recorded on any session.
        if (responseHeaders.getAuthToken() == null)
            throw new ObsadexExecutionException(new SystemResult(10, 0, 1000));
        // Create OpenStackSession
        return new OpenStackSession(responseHeaders.getAuthToken(), responseHeaders.getStorageToken(), responseHeaders.getStorageUrl());
    }

}
