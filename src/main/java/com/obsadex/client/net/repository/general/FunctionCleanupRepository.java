package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestCleanupRepository;
import com.obsadex.common.functionality.repository.general.ResponseCleanupRepository;

/**
 * Asks the server to clean up the repository.
 * 
 */
public final class FunctionCleanupRepository {

	/**
	 * Asks the server to clean up the repository.
	 * 
	 * @param requestID
	 *            The unique identifier of this request.
	 * @param shouldLog
	 *            Indicates whether the cleanup should be logged.
	 * @param session
	 *            The session.
	 * @param timeout
	 *            Timeout.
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
			final boolean shouldLog,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// shouldLog only travels to the server; this method logs nothing itself.
		RequestCleanupRepository _request = new RequestCleanupRepository(
				session.getSessionUID(), shouldLog);

		// The server address comes from the session, not from a parameter.
		ResponseCleanupRepository _response = (ResponseCleanupRepository) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the result stays readable from the session after an
		// exception.
		session.setLastResult(_response.getSystemResult());
		// There is no return value; a normal return is the only success signal.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
