/*
 * Asks whether a path exists in a given project on a named host and returns the server's boolean
 * answer. The session UID, host, project and path go out in one request. The result is stored on
 * the session, and a non-zero error type throws instead of returning false.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetIsFileExist;
import com.obsadex.common.functionality.repository.general.ResponseGetIsFileExist;

/**
 * Client-side only. Implements functionality of file existence getting.
 *
 */
public final class FunctionGetIsFileExist {

	/**
	 * Returns true, if the file exists; false in other case.
	 */
	public static boolean execute(int callID, final String hostName, final String projectName, final String path, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetIsFileExist _request = new RequestGetIsFileExist(session.getSessionUID(), hostName, projectName, path);
		ResponseGetIsFileExist _response = (ResponseGetIsFileExist)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// A false here means the server reported no such file; a failed call never reaches this
		// line.
		return _response.isValue();
	}

}
