package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestCreateHost;
import com.obsadex.common.functionality.repository.general.ResponseCreateHost;

/**
 * Creates a new host.
 * 
 */
public final class FunctionCreateHost {

	/**
	 * Creates a new host.
	 * @param requestID The unique identifier of the request.
	 * @param name Name of the host.
	 * @param hardwareID String with information about the hardware.
	 * It can be used to identify hosts by their hardware.
	 * @param description Description of this host.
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
			final String hardwareID,
			final String description,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// Name, hardware ID and description are passed on unchanged; this method checks none of
		// them.
		RequestCreateHost _request = new RequestCreateHost(
				session.getSessionUID(), name, hardwareID, description);

		// The cast expects a ResponseCreateHost; another response type fails here with a
		// ClassCastException.
		ResponseCreateHost _response = (ResponseCreateHost) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the session holds the server result even when creation
		// fails.
		session.setLastResult(_response.getSystemResult());
		// Any nonzero error type throws; a normal return means success.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
