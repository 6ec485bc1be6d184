/*
 * Sends a data block's type, data size and checksum, and description size and checksum to the
 * server under the block's UID, and returns the server's validation result as an integer code.
 * createRequest reads these fields from an ADataBlock. processResponse records the result on the
 * session and then either throws or converts the validation result through Converter. One execute
 * handles a single block; the other batches one request per block in a RequestExecute and returns
 * the codes in response order.
 */
package com.obsadex.client.net.repository.upload;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.ADataBlock;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.upload.RequestUpdateDataBlock;
import com.obsadex.common.functionality.repository.upload.ResponseUpdateDataBlock;

public final class FunctionUpdateDataBlock {

    private static RequestUpdateDataBlock createRequest(ADataBlock dataBlock, Session session) {
        RequestUpdateDataBlock _result = new RequestUpdateDataBlock(
                session.getSessionUID(),
                dataBlock.getDataBlockType(),
                dataBlock.getDataSize(),
                dataBlock.getDataChecksum(),
                dataBlock.getDescriptionSize(),
                dataBlock.getDescriptionChecksum(),
                dataBlock.getDataBlockUID()
        );
        return _result;
    }

    /**
     * The validation value is converted only when the error type is zero; otherwise the stored
     * result is thrown inside ObsadexExecutionException.
     */
    private static int processResponse(ResponseUpdateDataBlock response, Session session) throws ObsadexException {
        SystemResult _systemResult = response.getSystemResult();
        session.setLastResult(_systemResult);
        if(_systemResult.getErrorType() != 0) {
            throw new ObsadexExecutionException(_systemResult);
        } else {
            return Converter.getDataBlockValidationResult(response.getDataBlockValidationResult());
        }
    }

    public static int execute(int id, ADataBlock dataBlock, Session session, int timeout) throws ObsadexException, NetException {
        RequestUpdateDataBlock _request = createRequest(dataBlock, session);
        ResponseUpdateDataBlock _response = (ResponseUpdateDataBlock) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        int _result = processResponse(_response, session);
        return _result;
    }

    /**
     * Blocks become requests in array order, and result i is the validation code of inner response
     * i.
     */
    public static int[] execute(int id, ADataBlock[] dataBlocks, Session session, int timeout) throws ObsadexException, NetException {
        RequestUpdateDataBlock[] _requests = new RequestUpdateDataBlock[dataBlocks.length];
        for(int i = 0; i < _requests.length; i++) {
            _requests[i] = createRequest(dataBlocks[i], session);
        }
        RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
        ResponseExecute _response = (ResponseExecute) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        session.setLastResult(_response.getSystemResult());
        // A failed batch throws before any inner response is examined. Otherwise the loop below
        // stops at the first failing inner response, and the session keeps that failing result.
        if(_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        } else {
            AResponseObsadex[] _responses = _response.getResponses();
            int[] _result = new int[_responses.length];
            for(int i = 0; i < _result.length; i++) {
                // After a full loop, the session's last result is that of the final inner
                // response. If the batch returns no responses, an empty array is returned and the
                // batch result stays on the session.
                _result[i] = processResponse((ResponseUpdateDataBlock) _responses[i], session);
            }
            return _result;
        }
    }

}
