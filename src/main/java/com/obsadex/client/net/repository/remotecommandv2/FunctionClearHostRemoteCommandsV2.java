/*
 * Tells the server to clear the host's remote commands up to a given timestamp, using the
 * session's UID and server address.
 */
package com.obsadex.client.net.repository.remotecommandv2;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.repository.remotecommandv2.RequestClearHostRemoteCommandsV2;
import com.obsadex.common.functionality.repository.remotecommandv2.ResponseClearHostRemoteCommandsV2;

public final class FunctionClearHostRemoteCommandsV2 {

	/**
	 * Unlike the throwing functions in this package, a server-side failure does not raise an
	 * exception here. The system result is stored on the session and the method returns false, so
	 * the caller checks the boolean or session.getLastResult for details.
	 */
	public static boolean execute(int id, long lastRemoteCommandTimestamp, Session session, int timeout) throws ObsadexException, NetException {
		RequestClearHostRemoteCommandsV2 _request;
		ResponseClearHostRemoteCommandsV2 _response;
		
		_request = new RequestClearHostRemoteCommandsV2(session.getSessionUID(), lastRemoteCommandTimestamp);
		_response = (ResponseClearHostRemoteCommandsV2) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		return (_response.getSystemResult().getErrorType() == 0);
	}
}
