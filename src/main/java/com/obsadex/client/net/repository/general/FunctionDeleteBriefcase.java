package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestDeleteBriefcase;
import com.obsadex.common.functionality.repository.general.ResponseDeleteBriefcase;

/**
 * Delete a briefcase.
 * 
 */
public final class FunctionDeleteBriefcase {

	/**
	 * Delete a briefcase.
	 * @param requestID The unique identifier of the request.
	 * @param session The session.
	 * @param timeout Timeout.
	 * @throws NetException
	 *             A {@link NetException} is thrown in case of an error in the
	 *             network layer. Such an exception does not occur in the case
	 *             of an exception on the server-side. Those are communicated
	 *             via the {@link SystemResult}.
	 * @throws ObsadexException
	 *             Thrown if the server reports an error.
	 */
	public static void execute(
			final int requestID,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// Only the session UID is sent, so the briefcase is identified through the session alone.
		final RequestDeleteBriefcase _request = new RequestDeleteBriefcase(session.getSessionUID());
		// The cast expects a ResponseDeleteBriefcase; another response type fails here with a
		// ClassCastException.
		final ResponseDeleteBriefcase _response = (ResponseDeleteBriefcase) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the result stays readable after an exception.
		session.setLastResult(_response.getSystemResult());
		// A normal return is the only success signal.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
