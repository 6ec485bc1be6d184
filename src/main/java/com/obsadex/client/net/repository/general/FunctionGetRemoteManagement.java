/*
 * Checks whether remote management is allowed for this session and returns the reply's boolean.
 * The system result is saved to the session before the check. A non-zero error type raises
 * ObsadexExecutionException rather than returning false.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetRemoteManagement;
import com.obsadex.common.functionality.repository.general.ResponseGetRemoteManagement;

/**
 * Client-side only. Implements functionality of remote management checking.
 *
 */
public final class FunctionGetRemoteManagement {

	/**
	 * Returns true if remote management is allowed; false - in other case.
	 */
	public static boolean execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetRemoteManagement _request = new RequestGetRemoteManagement(session.getSessionUID());
		ResponseGetRemoteManagement _response = (ResponseGetRemoteManagement)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// A false result means the server refused remote management, since failed calls never
		// reach this return.
		return _response.getValue();
	}

}
