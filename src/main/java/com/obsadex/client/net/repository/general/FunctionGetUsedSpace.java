/*
 * Asks the server how much repository space is used and returns the amount as a long, sending just
 * the session UID. After the system result is stored on the session, a non-zero error type throws
 * ObsadexExecutionException.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetUsedSpace;
import com.obsadex.common.functionality.repository.general.ResponseGetUsedSpace;

/**
 * Client-side only. Implements functionality of used space getting.
 *
 */
public final class FunctionGetUsedSpace {

	/**
	 * Returns used repository space.
	 */
	public static long execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetUsedSpace _request = new RequestGetUsedSpace(session.getSessionUID());
		ResponseGetUsedSpace _response = (ResponseGetUsedSpace)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Returned as a long, which leaves room for amounts beyond the int range.
		return _response.getValue();
	}

}
