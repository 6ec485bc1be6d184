/*
 * Lists the project names on one host by sending the session UID and host name, then returns the
 * reply's string array. A non-zero error type in the stored system result throws
 * ObsadexExecutionException instead.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetProjectsList;
import com.obsadex.common.functionality.repository.general.ResponseGetProjectsList;

/**
 * Client-side only. Implements functionality of projects list getting.
 *
 */
public final class FunctionGetProjectsList {

	/**
	 * Returns projects list.
	 */
	public static String[] execute(int callID, final String hostName, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetProjectsList _request = new RequestGetProjectsList(session.getSessionUID(), hostName);
		ResponseGetProjectsList _response = (ResponseGetProjectsList)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// No sorting is applied here, so the names come in the server's order.
		return _response.getValue();
	}

}
