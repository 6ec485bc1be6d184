/*
 * Reads the number of hosts the server allows for this session and returns it as an int, sending
 * only the session UID. On a non-zero error type the stored result is raised as an
 * ObsadexExecutionException instead.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetHostsLimit;
import com.obsadex.common.functionality.repository.general.ResponseGetHostsLimit;

/**
 * Client-side only. Implements functionality of hosts limit getting.
 *
 */
public final class FunctionGetHostsLimit {

	/**
	 * Returns allowed hosts limit.
	 */
	public static int execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetHostsLimit _request = new RequestGetHostsLimit(session.getSessionUID());
		ResponseGetHostsLimit _response = (ResponseGetHostsLimit)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		// Stored before the check so the session reflects this call even when it then throws.
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		return _response.getValue();
	}

}
