/*
 * Registers new file versions on the server for an upload task and returns the version UIDs the
 * server assigns. createRequest copies a LocalFileInfo's path, size, dates, attributes and
 * metadata into a RequestCreateVersion, converting the integer backup and compression methods
 * through Converter. The single execute sends one request, while the array execute sends one
 * request per file inside a RequestExecute batch. processResponse turns each response into a UUID
 * or an exception and updates the session's last result.
 */
package com.obsadex.client.net.repository.upload;

import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.upload.RequestCreateVersion;
import com.obsadex.common.functionality.repository.upload.ResponseCreateVersion;

import java.util.UUID;

public final class FunctionCreateVersion {

    /**
     * The parameter order here differs from both execute methods: compressionMethod comes before
     * backupMethod, and fileInfo comes first.
     */
    private static RequestCreateVersion createRequest(LocalFileInfo fileInfo, int compressionMethod, int backupMethod, boolean isPartial, UUID taskUID, Session session) {
        RequestCreateVersion _result = new RequestCreateVersion(
                session.getSessionUID(),
                isPartial,
                Converter.getBackupMethodEntry(backupMethod),
                fileInfo.getObsadexPath(),
                fileInfo.getSize(),
                fileInfo.getCreationDate(),
                fileInfo.getModificationDate(),
                fileInfo.getAttributes(),
                Converter.getCompressionMethodEntry(compressionMethod),
                fileInfo.getMetadata(),
                taskUID
        );
        return _result;
    }

    private static UUID processResponse(ResponseCreateVersion response, Session session) throws ObsadexExecutionException {
        SystemResult _systemResult = response.getSystemResult();
        session.setLastResult(_systemResult);
        if(_systemResult.getErrorType() != 0) {
            throw new ObsadexExecutionException(_systemResult);
        } else {
            return response.getVersionUID();
        }
    }

    /**
     * Returns the server-assigned UID for one file. The partial flag is sent as given, and the
     * backup method is sent after the Converter mapping.
     */
    public static UUID execute(int id, int backupMethod, boolean partial, LocalFileInfo fileInfo, int compressionMethod, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException {
        RequestCreateVersion _request = createRequest(fileInfo, compressionMethod, backupMethod, partial, taskUID, session);
        ResponseCreateVersion _response = (ResponseCreateVersion) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        UUID _result = processResponse(_response, session);
        return _result;
    }

    /**
     * compressionMethods is indexed in step with filesInfos, so it needs at least as many
     * elements. For example, two files with methods {a, b} give request 0 compression a and
     * request 1 compression b. backupMethod, partial and taskUID are shared by every request in
     * the batch.
     */
    public static UUID[] execute(int id, int backupMethod, boolean partial, LocalFileInfo[] filesInfos, int[] compressionMethods, UUID taskUID, Session session, int timeout) throws ObsadexException, NetException {
        RequestCreateVersion[] _requests = new RequestCreateVersion[filesInfos.length];
        for(int i = 0; i < filesInfos.length; i++) {
            _requests[i] = createRequest(filesInfos[i], compressionMethods[i], backupMethod, partial, taskUID, session);
        }
        RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
        ResponseExecute _response = (ResponseExecute) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
        session.setLastResult(_response.getSystemResult());
        // A batch-level failure throws before any inner response is read.
        if(_response.getSystemResult().getErrorType() != 0) {
            throw new ObsadexExecutionException(_response.getSystemResult());
        } else {
            AResponseObsadex[] _responses = _response.getResponses();
            UUID[] _result = new UUID[_responses.length];
            for(int i = 0; i < _result.length; i++) {
                // Inner responses are cast and checked in order, and the first failure throws and
                // drops the UIDs already collected. On success, result i is the UID taken from
                // response i.
                _result[i] = processResponse((ResponseCreateVersion) _responses[i], session);
            }
            return _result;
        }
    }

}
