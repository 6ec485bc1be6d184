/*
 * Fetches when the scheduled tasks of a host were created, as a UTC long, by sending the session
 * UID and host name. The reply's result is stored on the session first. A non-zero error type
 * throws ObsadexExecutionException, so no time is returned for a failed call.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetScheduledTasksInfo;
import com.obsadex.common.functionality.repository.general.ResponseGetScheduledTasksInfo;

/**
 * Client-side only. Implements functionality of scheduled tasks information getting.
 *
 */
public final class FunctionGetScheduledTasksInfo {

	/**
	 * Returns time of scheduled tasks creation (UTC).
	 */
	public static long execute(int callID, final String hostName, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetScheduledTasksInfo _request = new RequestGetScheduledTasksInfo(session.getSessionUID(), hostName);
		ResponseGetScheduledTasksInfo _response = (ResponseGetScheduledTasksInfo)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Passed on unchanged; any time zone conversion is left to the caller.
		return _response.getCreationDateUTC();
	}

}
