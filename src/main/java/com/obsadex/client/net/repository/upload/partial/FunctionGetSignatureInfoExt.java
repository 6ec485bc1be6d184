package com.obsadex.client.net.repository.upload.partial;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.SignatureInfoExt;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.partial.RequestGetSignatureInfo;
import com.obsadex.common.functionality.repository.upload.partial.ResponseGetSignatureInfo;

import java.util.UUID;

/**
 * Gets signature information of a version from the server, wrapped as {@link SignatureInfoExt}.
 */
public final class FunctionGetSignatureInfoExt {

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
    public static SignatureInfoExt execute(int id, UUID versionUID, Session session, int timeout) throws ObsadexException, NetException {

        // Same request as FunctionGetSignatureInfo; only the type wrapping the result differs.
        RequestGetSignatureInfo _request = new RequestGetSignatureInfo(session.getSessionUID(), versionUID);
        ResponseGetSignatureInfo _response = (ResponseGetSignatureInfo)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

        // The last result is stored before the error check, so the session reflects failures as
        // well as successes.
        session.setLastResult(_response.getSystemResult());
        if (_response.getSystemResult().getErrorType() == 0) {
            // A null value from the server is returned as null, not as an empty SignatureInfoExt,
            // so callers must test for it.
            return _response.getValue() == null ? null : new SignatureInfoExt(_response.getValue());
        }
        else {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
