package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestCloseSession;
import com.obsadex.common.functionality.repository.general.ResponseCloseSession;

/**
 * Closes an existing {@link Session}. Typically called at the end of
 * an application.
 * 
 */
public final class FunctionCloseSession {

	/**
	 * Closes an existing {@link Session}. Typically called at the end of
	 * an application. On success the session is marked as inactive.
	 * 
	 * @param requestID
	 *            The unique identifier of this request.
	 * @param session
	 *            The {@link Session}, whose server communication must
	 *            be terminated.
	 * @param timeout
	 *            Timeout.
	 * @throws ObsadexException
	 *             Thrown if the server reports an error.
	 * @throws NetException
	 *             A {@link NetException} is thrown in case of an error in the
	 *             network layer. Such an exception does not occur in the case
	 *             of an exception on the server-side. Those are communicated
	 *             via the {@link SystemResult}.
	 */
	public static void execute(
			final int requestID,
			final Session session,
			final int timeout)
				throws ObsadexException, NetException {

		// The session UID alone identifies the session to close.
		RequestCloseSession _request = new RequestCloseSession(session.getSessionUID());

		ResponseCloseSession _response = (ResponseCloseSession) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored even when closing fails, so the caller can read the server result from the
		// session.
		session.setLastResult(_response.getSystemResult());
		// The session is marked inactive only on success; after a server error it keeps its
		// previous active state.
		if (_response.getSystemResult().getErrorType() == 0) {
			session.setActive(false);
		} else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
