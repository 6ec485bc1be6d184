/*
 * Asks the server to create data blocks for upload versions and returns, for each one, the user
 * container name and data block UID wrapped in DataBlockInfo. Both execute overloads share
 * createRequest and processResponse. The single form sends one request. The array form packs one
 * request per version into a RequestExecute batch and unpacks the batch's responses in order.
 * Every processed response overwrites the session's last result.
 */
package com.obsadex.client.net.repository.upload;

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
import com.obsadex.common.functionality.repository.upload.RequestCreateDataBlock;
import com.obsadex.common.functionality.repository.upload.ResponseCreateDataBlock;

public final class FunctionCreateDataBlock {

    /**
     * Only the version UID is taken from the upload version info, along with the session UID.
     */
    private static RequestCreateDataBlock createRequest(AUploadVersionInfo uploadVersionInfo, Session session) {
        RequestCreateDataBlock _result = new RequestCreateDataBlock(
                session.getSessionUID(),
                uploadVersionInfo.getVersionUID()
        );
        return _result;
    }

    /**
     * Stores this response's result on the session first, then either throws with it or builds the
     * DataBlockInfo from the returned container name and block UID.
     */
    private static DataBlockInfo processResponse(ResponseCreateDataBlock response, Session session) throws ObsadexExecutionException {
        SystemResult _systemResult = response.getSystemResult();
        session.setLastResult(_systemResult);
        if(_systemResult.getErrorType() != 0) {
            throw new ObsadexExecutionException(_systemResult);
        } else {
            return new DataBlockInfo(response.getUserContainerName(), response.getDataBlockUID());
        }
    }

    public static DataBlockInfo execute(int id, AUploadVersionInfo uploadVersionInfo, Session session, int timeout) throws ObsadexException, NetException {
        RequestCreateDataBlock _request = createRequest(uploadVersionInfo, session);
        ResponseCreateDataBlock _response = (ResponseCreateDataBlock) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        DataBlockInfo _result = processResponse(_response, session);
        return _result;
    }

    /**
     * In the batch form, request i is built from uploadVersionsInfos[i] and result i comes from
     * response i, so the output follows the order of the server's responses.
     */
    public static DataBlockInfo[] execute(int id, AUploadVersionInfo[] uploadVersionsInfos, Session session, int timeout) throws ObsadexException, NetException {
        RequestCreateDataBlock[] _requests = new RequestCreateDataBlock[uploadVersionsInfos.length];
        for(int i = 0; i < _requests.length; i++) {
            _requests[i] = createRequest(uploadVersionsInfos[i], session);
        }
        RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
        ResponseExecute _response = (ResponseExecute) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        session.setLastResult(_response.getSystemResult());
        // The batch-level result is checked first. If it passes, each inner response is still
        // checked, and the first failing one throws, discarding the results gathered so far.
        if(_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        } else {
            AResponseObsadex[] _responses = _response.getResponses();
            DataBlockInfo[] _result = new DataBlockInfo[_responses.length];
            for(int i = 0; i < _result.length; i++) {
                // Each cast expects the batch to hold ResponseCreateDataBlock items. After this
                // loop the session's last result is that of the final inner response; for three
                // versions it is the third one's.
                _result[i] = processResponse((ResponseCreateDataBlock) _responses[i], session);
            }
            return _result;
        }
    }

}
