package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.Paths;
import com.obsadex.common.functionality.repository.general.RequestDeleteFilesVersions;
import com.obsadex.common.functionality.repository.general.ResponseDeleteFilesVersions;

/**
 * Deletes all file versions in the given paths.
 * 
 */
public final class FunctionDeleteFilesVersions {

	/**
	 * Deletes all file versions in the given paths.
	 * @param requestID The unique identifier of the request.
	 * @param hostName Name of the host.
	 * @param projectName Name of the project.
	 * @param obsadexPaths The Obsadex paths.
	 * @param obsadexPathsOffset The index of the first obsadexPath.
	 * @param obsadexPathsCount The number of obsadexPaths to process.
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
			final String projectName,
			final String[] obsadexPaths,
			final int obsadexPathsOffset,
			final int obsadexPathsCount,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {
		// Only a slice of obsadexPaths is sent: offset 2 with count 3 covers obsadexPaths[2] to
		// obsadexPaths[4]. Moving the offset lets a caller split a large array over several calls.
		final RequestDeleteFilesVersions _request = new RequestDeleteFilesVersions(
				session.getSessionUID(), hostName, projectName, new Paths(obsadexPaths, obsadexPathsOffset, obsadexPathsCount));
		// The cast expects a ResponseDeleteFilesVersions; another response type fails here with a
		// ClassCastException.
		final ResponseDeleteFilesVersions _response = (ResponseDeleteFilesVersions) HttpClient
				.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);
		// Stored before the check, so the result stays readable from the session after an
		// exception.
		session.setLastResult(_response.getSystemResult());
		// Any nonzero error type throws; a normal return means success.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
