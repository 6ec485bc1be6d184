/*
 * Opens an upload task on the server for a host and project and returns the task UID the server
 * assigns. The request also sends the encryption method, the encryption key checksum and the
 * versions limit.
 */
package com.obsadex.client.net.repository.upload;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.upload.RequestCreateUploadTask;
import com.obsadex.common.functionality.repository.upload.ResponseCreateUploadTask;

import java.util.UUID;

public final class FunctionCreateUploadTask {

    public static UUID execute(int id, String hostName, String projectName, int encryptionMethod, String encryptionKeyChecksum, int versionsLimit, Session session, int timeout) throws ObsadexException, NetException {
        // Converter maps the integer encryptionMethod to the protocol's entry type before it goes
        // into the request; the other arguments are passed as given.
        RequestCreateUploadTask _request = new RequestCreateUploadTask(session.getSessionUID(), hostName, projectName, Converter.getEncryptionMethodEntry(encryptionMethod), encryptionKeyChecksum, versionsLimit);
        ResponseCreateUploadTask _response = (ResponseCreateUploadTask) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        session.setLastResult(_response.getSystemResult());
        // The session's last result is set before this branch, so it reflects the call whether the
        // UID is returned or an exception is thrown.
        if (_response.getSystemResult().getErrorType() == 0) {
            return _response.getTaskUID();
        } else {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }
    }

}
