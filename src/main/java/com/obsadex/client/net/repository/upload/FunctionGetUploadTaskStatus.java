/*
 * Queries the server for the status of an upload task by its UID and returns the value mapped
 * through Converter.getUploadTaskStatus. Each call overwrites the session's last result, and a
 * nonzero error type throws ObsadexExecutionException carrying that result.
 */
package com.obsadex.client.net.repository.upload;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.RequestGetUploadTaskStatus;
import com.obsadex.common.functionality.repository.upload.ResponseGetUploadTaskStatus;

import java.util.UUID;

public final class FunctionGetUploadTaskStatus {

    public static int execute(int id, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException {
        RequestGetUploadTaskStatus _request = new RequestGetUploadTaskStatus(session.getSessionUID(), taskUID);
        ResponseGetUploadTaskStatus _response = (ResponseGetUploadTaskStatus) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        session.setLastResult(_response.getSystemResult());
        if (_response.getSystemResult().getErrorType() == 0) {
            // Only a zero error type reaches this mapping, and the returned int is the Converter's
            // code rather than the value as received.
            return Converter.getUploadTaskStatus(_response.getValue());
        } else {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
