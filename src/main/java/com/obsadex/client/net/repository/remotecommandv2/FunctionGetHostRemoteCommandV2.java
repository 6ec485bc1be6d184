/*
 * Retrieves the pending remote commands for the host tied to the session. It sends a request
 * carrying only the session UID to the session's server, records the system result on the session,
 * and returns the command array from the response.
 */
package com.obsadex.client.net.repository.remotecommandv2;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.remotecommandv2.RemoteCommandV2Base;
import com.obsadex.common.functionality.repository.remotecommandv2.RequestGetHostRemoteCommandsV2;
import com.obsadex.common.functionality.repository.remotecommandv2.ResponseGetHostRemoteCommandsV2;

public final class FunctionGetHostRemoteCommandV2 {

	/**
	 * Stores the server result on the session before checking it, so the session holds failures
	 * too. A nonzero error type throws ObsadexExecutionException.
	 */
	public static RemoteCommandV2Base[] execute(int id, Session session, int timeout) throws ObsadexException, NetException {
		RequestGetHostRemoteCommandsV2 _request;
		ResponseGetHostRemoteCommandsV2 _response;
		
		_request = new RequestGetHostRemoteCommandsV2(session.getSessionUID());
		_response = (ResponseGetHostRemoteCommandsV2) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			// The array is the response's own value, passed through without copying or sorting, so
			// its order is whatever the server sent.
			return _response.getValue();
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
