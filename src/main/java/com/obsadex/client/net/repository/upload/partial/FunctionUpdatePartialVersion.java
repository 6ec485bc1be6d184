package com.obsadex.client.net.repository.upload.partial;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.partial.RequestUpdatePartialVersion;
import com.obsadex.common.functionality.repository.upload.partial.ResponseUpdatePartialVersion;

import java.util.UUID;

/**
 * Updates a partially uploaded version on the server.
 */
public final class FunctionUpdatePartialVersion {

    /**
     * Updates a partially uploaded version.
     * @param id request id
     * @param size version size
     * @param updatedSize version updated size
     * @param checksum checksum value
     * @param dataBlockUIDs Data block UIDs.
     * @param versionUID Version UID.
     * @param taskUID Task UID.
     * @param session Session.
     * @param timeout Operation timeout.
     * @throws ObsadexException Server returned an error.
     * @throws NetException Communication error.
     */
    public static void execute(int id,
                               long size,
                               long updatedSize,
                               String checksum,
                               UUID[] dataBlockUIDs,
                               UUID versionUID,
                               UUID taskUID,
                               Session session,
                               int timeout) throws ObsadexException, NetException {

        // Unlike the rdiff variant, nothing is substituted here: the dataBlockUIDs array and every
        // UID go into the request as given, null included.
        RequestUpdatePartialVersion _request = new RequestUpdatePartialVersion(
                session.getSessionUID(),
                size,
                updatedSize,
                checksum,
                dataBlockUIDs,
                versionUID,
                taskUID
        );
        // The cast assumes a ResponseUpdatePartialVersion comes back for this request.
        ResponseUpdatePartialVersion _response = (ResponseUpdatePartialVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

        // Stored first so the session's last result is set whether or not the call throws.
        session.setLastResult(_response.getSystemResult());
        // Only an error type of zero counts as success.
        if (_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
