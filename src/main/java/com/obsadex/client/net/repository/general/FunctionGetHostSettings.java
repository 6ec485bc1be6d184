/*
 * Asks the server for one host's settings through the session and returns them as a two-element
 * string array. A non-zero error type in the reply is thrown as an execution exception after the
 * result has been stored on the session.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetHostSettings;
import com.obsadex.common.functionality.repository.general.ResponseGetHostSettings;

/**
 * Client-side only. Implements functionality of host settings getting.
 *
 */
public final class FunctionGetHostSettings {

	/**
	 * Gets host settings.
	 */
	public static String[] execute(int callID, final String hostName, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetHostSettings _request = new RequestGetHostSettings(session.getSessionUID(), hostName);
		ResponseGetHostSettings _response = (ResponseGetHostSettings)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		// Any non-zero error type counts as failure, so no settings are returned then.
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Index 0 holds the settings value and index 1 the remote command; callers must read the
		// array by these positions.
		return new String[] { _response.getValue(), _response.getRemoteCommand() };
	}

}
