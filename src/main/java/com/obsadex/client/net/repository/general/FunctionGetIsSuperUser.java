/*
 * Checks whether the session's user is a super user by sending only the session UID and returning
 * the reply's flag. The system result is first kept on the session, and any non-zero error type
 * becomes an ObsadexExecutionException.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetIsSuperUser;
import com.obsadex.common.functionality.repository.general.ResponseGetIsSuperUser;

/**
 * Client-side only. Implements functionality of super user checking.
 *
 */
public final class FunctionGetIsSuperUser {

	/**
	 * Returns true, if user is super user; false - in other case.
	 */
	public static boolean execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetIsSuperUser _request = new RequestGetIsSuperUser(session.getSessionUID());
		ResponseGetIsSuperUser _response = (ResponseGetIsSuperUser)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		// Errors throw rather than yield false, so a false return always means the server answered
		// no.
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		return _response.isValue();
	}

}
