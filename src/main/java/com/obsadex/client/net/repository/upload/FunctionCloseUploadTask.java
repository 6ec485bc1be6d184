/*
 * Tells the server that an upload task has finished, sending the transferred file count, the total
 * byte size and three error flags for the task named by taskUID. The request also carries the
 * session UID and goes to the session's server address with the caller's id and timeout.
 */
package com.obsadex.client.net.repository.upload;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.RequestCloseUploadTask;
import com.obsadex.common.functionality.repository.upload.ResponseCloseUploadTask;

import java.util.UUID;

public final class FunctionCloseUploadTask {

    /**
     * Reports the file count, total size and error flags for an upload task. Returns nothing on
     * success. Any nonzero error type throws ObsadexExecutionException carrying the server result.
     */
    public static void execute(int id, UUID taskUID, int filesCount, long filesSize, boolean isFileAccessError, boolean isNotEnoughFreeSpaceError, boolean isUnknownError, Session session, int timeout) throws ObsadexException, NetException {
        RequestCloseUploadTask _request = new RequestCloseUploadTask(session.getSessionUID(), taskUID, filesCount, filesSize, isFileAccessError, isNotEnoughFreeSpaceError, isUnknownError);
        ResponseCloseUploadTask _response = (ResponseCloseUploadTask) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        // The result is recorded before the check, so the session holds the outcome of this call
        // whether or not it fails.
        session.setLastResult(_response.getSystemResult());
        if (_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
