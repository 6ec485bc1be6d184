/*
 * Lists the objects in the OpenStack container named in the session's storage properties, sending
 * the request to the storage URL of an already authenticated OpenStackSession with its auth token.
 * The caller must therefore run authentication first and pass in the resulting session.
 */
package com.obsadex.client.net.storage.openstack.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.storage.openstack.OpenStackSession;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.storage.openstack.OpenStackObjectInfo;
import com.obsadex.common.functionality.storage.openstack.RequestHeadersListContainerObjects;
import com.obsadex.common.functionality.storage.openstack.ResponseListContainerObjects;
import com.obsadex.common.storage.OpenStackProperties;

public final class FunctionListContainerObjects {

    public static OpenStackObjectInfo[] execute(int subSessionUID, Session session, OpenStackSession openStackSession, int responseTimeout)
            throws ObsadexException, NetException {
        // Storage Properties
        OpenStackProperties storageProperties = (OpenStackProperties) session.getStorageProperties();
        // Request List of Container Files
        RequestHeadersListContainerObjects requestHeaders = new RequestHeadersListContainerObjects(openStackSession.getAuthToken(), storageProperties.getContainerName());
        // The target is the storage URL from authentication, not the configured server address.
        ResponseListContainerObjects responseHeaders = HttpClient.getOpenStack(openStackSession.getStorageUrl()).sendRequest(subSessionUID, requestHeaders, responseTimeout);
        // Only a null list counts as failure; an empty array is returned as it is.
        if (responseHeaders.getFiles() == null)
            throw new ObsadexExecutionException(new SystemResult(10, 34, 1201));
        return responseHeaders.getFiles();
    }

}
