/*
 * Returns the timelines of a project on a host as a long array, taken straight from the reply. The
 * request carries the session UID, host and project. The session records the system result, and a
 * non-zero error type throws instead of returning.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetTimelinesList;
import com.obsadex.common.functionality.repository.general.ResponseGetTimelinesList;

/**
 * Client-side only. Implements functionality of timelines list getting.
 *
 */
public final class FunctionGetTimelinesList {

	/**
	 * Returns timelines list.
	 */
	public static long[] execute(int callID, final String hostName, final String projectName, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetTimelinesList _request = new RequestGetTimelinesList(session.getSessionUID(), hostName, projectName);
		ResponseGetTimelinesList _response = (ResponseGetTimelinesList)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// No sorting or filtering is applied, so the array arrives in the server's order.
		return _response.getValue();
	}
}
