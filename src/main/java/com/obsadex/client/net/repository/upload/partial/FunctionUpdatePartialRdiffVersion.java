package com.obsadex.client.net.repository.upload.partial;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.partial.RequestUpdatePartialRdiffVersion;
import com.obsadex.common.functionality.repository.upload.partial.ResponseUpdatePartialRdiffVersion;
import com.obsadex.common.utils.Value;

import java.util.UUID;

/**
 * Updates a version on the server from an uploaded delta.
 */
public final class FunctionUpdatePartialRdiffVersion {

    /**
     * Updates a version from an uploaded delta.
     * @param id request id
     * @param size version size
     * @param updatedSize version updated size
     * @param checksum checksum value
     * @param newDataBlockUID Data block UID.
     * @param signatureVersionUID Signature version UID; null is sent as an empty UUID.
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
                               UUID newDataBlockUID,
                               UUID signatureVersionUID,
                               UUID versionUID,
                               UUID taskUID,
                               Session session,
                               int timeout) throws ObsadexException, NetException {

        // A null signatureVersionUID is replaced by Value.EMPTY_UUID, so this field is never null
        // in the request. The other UIDs and the checksum are passed exactly as given, null
        // included.
        RequestUpdatePartialRdiffVersion _request = new RequestUpdatePartialRdiffVersion(
                session.getSessionUID(),
                size,
                updatedSize,
                checksum,
                newDataBlockUID,
                signatureVersionUID == null ? Value.EMPTY_UUID : signatureVersionUID,
                versionUID,
                taskUID
        );
        // The cast assumes the server pairs this request with a ResponseUpdatePartialRdiffVersion;
        // a different type throws ClassCastException.
        ResponseUpdatePartialRdiffVersion _response = (ResponseUpdatePartialRdiffVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

        // Recorded before the check below, so the session keeps the result of a failed update too.
        session.setLastResult(_response.getSystemResult());
        // Any nonzero error type becomes an exception; on success the method returns nothing.
        if (_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
