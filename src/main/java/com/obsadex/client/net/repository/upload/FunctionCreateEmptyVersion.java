/*
 * Asks the server to create empty versions within an upload task, each named by a version UID that
 * the caller supplies. The single execute sends one request. The array execute builds one request
 * per UID, all sharing the same taskUID, and sends them together in a RequestExecute batch.
 * processResponse records each result on the session and throws on a nonzero error type, so
 * success is signalled only by returning normally.
 */
package com.obsadex.client.net.repository.upload;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.upload.RequestCreateEmptyVersion;
import com.obsadex.common.functionality.repository.upload.ResponseCreateEmptyVersion;

import java.util.UUID;

public final class FunctionCreateEmptyVersion {

    private static RequestCreateEmptyVersion createRequest(UUID versionUID, UUID taskUID, Session session) {
        RequestCreateEmptyVersion _result = new RequestCreateEmptyVersion(session.getSessionUID(), versionUID, taskUID);
        return _result;
    }

    /**
     * Nothing is returned, so the only outcome other than a normal return is
     * ObsadexExecutionException.
     */
    private static void processResponse(ResponseCreateEmptyVersion response, Session session) throws ObsadexExecutionException {
        SystemResult _systemResult = response.getSystemResult();
        session.setLastResult(_systemResult);
        if(_systemResult.getErrorType() != 0) {
            throw new ObsadexExecutionException(_systemResult);
        }
    }

    public static void execute(int id, UUID versionUID, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException {
        RequestCreateEmptyVersion _request = createRequest(versionUID, taskUID, session);
        ResponseCreateEmptyVersion _response = (ResponseCreateEmptyVersion) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        processResponse(_response, session);
    }

    /**
     * An empty versionsUIDs array still sends a batch, one that holds no inner requests.
     */
    public static void execute(int id, UUID[] versionsUIDs, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException {
        RequestCreateEmptyVersion[] _requests = new RequestCreateEmptyVersion[versionsUIDs.length];
        for(int i = 0; i < _requests.length; i++) {
            _requests[i] = createRequest(versionsUIDs[i], taskUID, session);
        }
        RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
        ResponseExecute _response = (ResponseExecute) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        session.setLastResult(_response.getSystemResult());
        // A batch-level failure throws before any inner response is read. Otherwise inner
        // responses are checked in order, and the first nonzero error type throws and leaves the
        // later ones unchecked.
        if(_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        } else {
            AResponseObsadex[] _responses = _response.getResponses();
            for(int i = 0; i < _responses.length; i++) {
                processResponse((ResponseCreateEmptyVersion) _responses[i], session);
            }
        }
    }

}
