package com.obsadex.client.net.repository.download.partial;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.PartialRestoreInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.download.partial.RequestGetPartialRestoreInfo;
import com.obsadex.common.functionality.repository.download.partial.ResponseGetPartialRestoreInfo;

import java.util.UUID;

/**
 * Retrieves information to restore a file version from partial data
 * blocks. The caller may then download the data blocks.
 * 
 */
public final class FunctionGetPartialRestoreInfo {

	/**
	 * Retrieves information to restore a file version from partial
	 * data blocks. The caller may then download the data blocks.
	 * 
	 * @param requestID
	 *            The unique identifier of the request.
	 * @param versionUID
	 *            The unique identifier of the file version.
	 * @param encryptionKeyChecksum
	 *            Checksum that the client generates from the key that it uses
	 *            for encrypting the data.
	 * @param session
	 *            The session.
	 * @param timeout
	 *            Timeout.
	 * @return {@link PartialRestoreInfo}: The information to restore the file
	 *         version from partial data blocks.
	 * @throws NetException
	 *             A {@link NetException} is thrown in case of an error in the
	 *             network layer. Such an exception does not occur in the case
	 *             of an exception on the server-side. Those are communicated
	 *             via the {@link SystemResult}.
	 * @throws ObsadexException
	 *             Thrown if the server reports an error.
	 */
	public static PartialRestoreInfo execute(
			final int requestID,
			final UUID versionUID,
			final String encryptionKeyChecksum,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// The version is named by its UID, and the request carries the session UID, so the session
		// must already be authenticated.
		RequestGetPartialRestoreInfo _request
				= new RequestGetPartialRestoreInfo(
						session.getSessionUID(), versionUID, encryptionKeyChecksum);
		// The cast expects the matching response type; a different response type fails here with a
		// ClassCastException.
		ResponseGetPartialRestoreInfo _response
				= (ResponseGetPartialRestoreInfo) HttpClient
					.getObsadex(session.getServerAddress())
					.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the session holds the server result even when the exception
		// below is thrown.
		session.setLastResult(_response.getSystemResult());
		// Any nonzero error type throws, so the result object below is only built on success.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

		// The first argument is always null; unlike the Rdiff variant, description sizes are
		// passed alongside the data sizes.
		PartialRestoreInfo _result = new PartialRestoreInfo(
				null,
				_response.getUserContainerName(),
				_response.getDataBlockUIDs(),
				_response.getDataSizes(),
				_response.getDescriptionSizes(),
				_response.getSize(),
				_response.getChecksum());
		return _result;

	}

}
