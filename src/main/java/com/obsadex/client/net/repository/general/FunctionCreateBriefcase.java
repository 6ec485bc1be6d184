package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestCreateBriefcase;
import com.obsadex.common.functionality.repository.general.ResponseCreateBriefcase;

/**
 * Creates a briefcase with the given encryption method.
 * 
 */
public final class FunctionCreateBriefcase {

	/**
	 * Creates a briefcase.
	 * @param requestID The unique identifier of the request.
	 * @param encryptionMethod The encryption method used for the briefcase.
	 * @param session The session.
	 * @param timeout Timeout.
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
			final int encryptionMethod,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// The int encryption method is converted through Converter before the request is built, so
		// conversion happens before any network call.
		RequestCreateBriefcase _request = new RequestCreateBriefcase(
				session.getSessionUID(), Converter.getEncryptionMethodEntry(encryptionMethod));

		// The cast expects a ResponseCreateBriefcase; another response type fails here with a
		// ClassCastException.
		ResponseCreateBriefcase _response = (ResponseCreateBriefcase) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the result stays readable from the session after an
		// exception.
		session.setLastResult(_response.getSystemResult());
		// A normal return is the only sign that the briefcase was created.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
