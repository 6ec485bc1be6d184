package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestChangePassword;
import com.obsadex.common.functionality.repository.general.ResponseChangePassword;
import com.obsadex.common.security.Password;

/**
 * Changes the user's password. The caller must provide the current password.
 * 
 */
public final class FunctionChangePassword {

	/**
	 * Changes the user's password. The caller must provide the current password.
	 * 
	 * @param requestID
	 *            The unique identifier of this request.
	 * @param currentPassword
	 *            The current password.
	 * @param newPassword
	 *            The new password.
	 * @param session
	 *            The session.
	 * @param timeout
	 *            Timeout.
	 * @exception NetException
	 *            A {@link NetException} is thrown in case of an error in the
	 *            network layer. Such an exception does not occur in the case
	 *            of an exception on the server-side. Those are communicated
	 *            via the {@link SystemResult}.
	 * @throws ObsadexException
	 *            Thrown if the server reports an error.
	 */
	public static void execute(
			final int requestID,
			final Password currentPassword,
			final Password newPassword,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// Both passwords must not be null; only their hashes go into the request.
		final RequestChangePassword _request = new RequestChangePassword(
				session.getSessionUID(),
				currentPassword.getHashAsByte(),
				newPassword.getHashAsByte());
		// The cast expects a ResponseChangePassword; any other type fails here with a
		// ClassCastException.
		final ResponseChangePassword _response = (ResponseChangePassword) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the session holds the server result even when the change
		// fails.
		session.setLastResult(_response.getSystemResult());
		// Nothing is returned, so returning normally is the only sign that the change succeeded.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
