package com.obsadex.client.net.repository.upload.regular;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AUploadVersionInfo;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.upload.regular.RequestUpdateRegularVersion;
import com.obsadex.common.functionality.repository.upload.regular.ResponseUpdateRegularVersion;

import java.util.UUID;

/**
 * Updates uploaded versions on the server.
 */
public final class FunctionUpdateRegularVersion {

    /**
     * Creates request.
     * @param size version size in bytes
     * @param checksum checksum value
     * @param dataBlockUID Data block UID.
     * @param versionUID version UID
     * @param taskUID task UID
     * @param session Session.
     */
    private static RequestUpdateRegularVersion createRequest(long size,
                                                             String checksum,
                                                             UUID dataBlockUID,
                                                             UUID versionUID,
                                                             UUID taskUID,
                                                             Session session) {
        // Each request carries the session UID, so the requests built for one batch all belong to
        // the same session.
        RequestUpdateRegularVersion _result = new RequestUpdateRegularVersion(
                session.getSessionUID(),
                size,
                checksum,
                dataBlockUID,
                versionUID,
                taskUID
        );
        return _result;
    }

    /**
     * Processes response.
     * @param response Response to process.
     * @param session Session.
     * @throws ObsadexException Server returned an error.
     */
    private static void processResponse(ResponseUpdateRegularVersion response, Session session) throws ObsadexException {

        SystemResult _systemResult = response.getSystemResult();
        // Overwritten on every call, so after a batch the session holds the result of the last
        // response processed.
        session.setLastResult(_systemResult);

        // Any nonzero error type throws, which ends batch processing at the first failing
        // response.
        if (_systemResult.getErrorType() != 0) {
            throw new ObsadexExecutionException(_systemResult);
        }
    }

    /**
     * Updates an uploaded version.
     * @param id request id
     * @param size version size in bytes
     * @param checksum checksum value
     * @param dataBlockUID Data block UID.
     * @param versionUID version UID
     * @param taskUID task UID
     * @param session Session.
     * @param timeout Operation timeout.
     * @throws ObsadexException Server returned an error.
     * @throws NetException Communication error.
     */
    public static void execute(int id,
                               long size,
                               String checksum,
                               UUID dataBlockUID,
                               UUID versionUID,
                               UUID taskUID,
                               Session session,
                               int timeout) throws ObsadexException, NetException {

        // Sends one request and expects a ResponseUpdateRegularVersion back; any other type throws
        // ClassCastException.
        RequestUpdateRegularVersion _request = createRequest(size, checksum, dataBlockUID, versionUID, taskUID, session);
        ResponseUpdateRegularVersion _response = (ResponseUpdateRegularVersion)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        processResponse(_response, session);
    }

    /**
     * Updates several uploaded versions in one batch request.
     * @param id request id
     * @param sizes version sizes
     * @param checksums checksum values
     * @param dataBlockInfos Data blocks.
     * @param uploadVersionsInfos versions to update
     * @param taskUID Task UID
     * @param session Session
     * @param timeout Operation timeout.
     * @throws ObsadexException Server returned an error.
     * @throws NetException Communication error.
     */
    public static void execute(int id,
                               long[] sizes,
                               String[] checksums,
                               DataBlockInfo[] dataBlockInfos,
                               AUploadVersionInfo[] uploadVersionsInfos,
                               UUID taskUID,
                               Session session,
                               int timeout) throws ObsadexException, NetException {

        // The count comes from uploadVersionsInfos.length. sizes, checksums and dataBlockInfos
        // must be at least that long or the loop throws ArrayIndexOutOfBoundsException; extra
        // elements are ignored. With zero versions, a batch with no inner requests is still sent.
        RequestUpdateRegularVersion[] _requests = new RequestUpdateRegularVersion[uploadVersionsInfos.length];
        for (int i = 0; i < _requests.length; i++) {
            // Index i of every array must describe the same version, so all four arrays have to be
            // in the same order.
            _requests[i] = createRequest(sizes[i], checksums[i], dataBlockInfos[i].getDataBlockUID(), uploadVersionsInfos[i].getVersionUID(), taskUID, session);
        }

        // All update requests are wrapped into one RequestExecute and sent in a single round trip.
        RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
        ResponseExecute _response = (ResponseExecute)HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);

        // The result of the batch as a whole is checked first; if it reports an error, the
        // individual responses are never looked at.
        session.setLastResult(_response.getSystemResult());
        if (_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        }

        AResponseObsadex[] _responses = _response.getResponses();
        // Responses are taken by position and cast to ResponseUpdateRegularVersion. The first
        // failing one throws, so later responses are neither checked nor recorded in the session.
        for (int i = 0; i < _responses.length; i++) {
            processResponse((ResponseUpdateRegularVersion) _responses[i], session);
        }
    }

}
