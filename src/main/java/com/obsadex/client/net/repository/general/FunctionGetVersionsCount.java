/*
 * Counts the versions in a project on a host up to a timeline and returns the count as a long. A
 * timeline of -1 is swapped for a fixed far-future value before sending, so -1 counts versions up
 * to that far date. The reply's result is kept on the session, and a non-zero error type throws.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetVersionsCount;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionsCount;

/**
 * Client-side only. Implements functionality of versions count getting.
 *
 */
public final class FunctionGetVersionsCount {

	/**
	 * Gets versions count.
	 */
	public static long execute(int callID, final AHost host, final String projectName, final long timeline, final Session session, final int timeout) throws ObsadexException, NetException {
		// a timeline of -1 is sent as 9999-12-31 23:59:59 UTC
		RequestGetVersionsCount _request = new RequestGetVersionsCount(session.getSessionUID(), host.getHostName(), projectName, (timeline == -1 ? 253402300799000L : timeline));
		// The server never receives -1 as a timeline, while any other value, including other
		// negatives, is sent unchanged.
		ResponseGetVersionsCount _response = (ResponseGetVersionsCount)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		return _response.getValue();
	}

}
