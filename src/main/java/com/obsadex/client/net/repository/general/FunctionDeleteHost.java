package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestDeleteHost;
import com.obsadex.common.functionality.repository.general.ResponseDeleteHost;

/**
 * Deletes a host.
 * 
 */
public final class FunctionDeleteHost {

	/**
	 * Deletes a host.
	 * @param requestID The unique identifier of the request.
	 * @param name Name of the host.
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
			final String name,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// The host is identified by name alone, together with the session UID.
		RequestDeleteHost _request = new RequestDeleteHost(
				session.getSessionUID(), name);

		// The cast expects a ResponseDeleteHost; another response type fails here with a
		// ClassCastException.
		ResponseDeleteHost _response = (ResponseDeleteHost) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the session holds the server result even when deletion
		// fails.
		session.setLastResult(_response.getSystemResult());
		// A normal return is the only success signal.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
