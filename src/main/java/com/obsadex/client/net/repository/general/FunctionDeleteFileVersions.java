package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestDeleteFileVersions;
import com.obsadex.common.functionality.repository.general.ResponseDeleteFileVersions;

/**
 * Delete all file versions, which are contained in the specified path.
 * 
 */
public final class FunctionDeleteFileVersions {

	/**
	 * Delete all file versions, which are contained in the specified path.
	 * @param requestID The unique identifier of the request.
	 * @param hostName Name of the host.
	 * @param projectOrVirtualHostName Name of the project or virtual host.
	 * @param obsadexPath An Obsadex path.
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
			final String hostName,
			final String projectOrVirtualHostName,
			final String obsadexPath,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {


		// Host, project or virtual host name, and path are passed on unchanged; the server decides
		// which versions fall under the path.
		final RequestDeleteFileVersions _request = new RequestDeleteFileVersions(
				session.getSessionUID(), hostName, projectOrVirtualHostName, obsadexPath);
		// The cast expects a ResponseDeleteFileVersions; another response type fails here with a
		// ClassCastException.
		final ResponseDeleteFileVersions _response = (ResponseDeleteFileVersions) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the session holds the server result even when deletion
		// fails.
		session.setLastResult(_response.getSystemResult());
		// Any nonzero error type throws; a normal return means success.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
