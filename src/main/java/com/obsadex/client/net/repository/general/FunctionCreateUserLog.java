package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestCreateUserLog;
import com.obsadex.common.functionality.repository.general.ResponseCreateUserLog;

/**
 * Creates a user log entry in the repository.
 * 
 */
public final class FunctionCreateUserLog {

	/**
	 * Creates a user log entry in the repository.
	 * @param requestID The unique identifier of the request.
	 * @param actionId Describes what has been done.
	 * @param logLevel Severity of the log.
	 * @param description Description of the log.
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
			final int actionId,
			final int logLevel,
			final String description,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// The log level is converted through Converter while the action ID is sent as given, so
		// only the level depends on that mapping.
		RequestCreateUserLog _request = new RequestCreateUserLog(
				session.getSessionUID(), actionId, Converter.getUserLogLevelEntry(logLevel), description);

		// The cast expects a ResponseCreateUserLog; another response type fails here with a
		// ClassCastException.
		ResponseCreateUserLog _response = (ResponseCreateUserLog) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the result stays readable from the session after an
		// exception.
		session.setLastResult(_response.getSystemResult());
		// Any nonzero error type throws; a normal return means the entry was created.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
