package com.obsadex.client.net.repository.upload.partial;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.SignatureInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.partial.RequestGetSignatureInfo;
import com.obsadex.common.functionality.repository.upload.partial.ResponseGetSignatureInfo;

import java.util.UUID;

/**
 * Gets signature information of a version from the server.
 */
public final class FunctionGetSignatureInfo {

    /**
     * Gets signature information of a version.
     * @param id request id
     * @param versionUID version UID
     * @param session Session.
     * @param timeout Operation timeout.
     * @return signature information, or null if the server returned none
     * @throws ObsadexException Server returned an error.
     * @throws NetException Communication error.
     */
    public static SignatureInfo execute(int id, UUID versionUID, Session session, int timeout) throws ObsadexException, NetException {

        RequestGetSignatureInfo _request = new RequestGetSignatureInfo(session.getSessionUID(), versionUID);
        // The cast assumes the server answers this request with a ResponseGetSignatureInfo; any
        // other response type throws ClassCastException here.
        ResponseGetSignatureInfo _response = (ResponseGetSignatureInfo) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

        // The last result is stored before the error check, so the session holds it even when this
        // call throws.
        session.setLastResult(_response.getSystemResult());
        if (_response.getSystemResult().getErrorType() == 0) {
            // A missing value gives a null return rather than an empty SignatureInfo, so callers
            // must check for null.
            return _response.getValue() == null ? null : new SignatureInfo(_response.getValue());
        }
        else {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
