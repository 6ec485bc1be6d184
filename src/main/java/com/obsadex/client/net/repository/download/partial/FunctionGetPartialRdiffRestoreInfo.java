package com.obsadex.client.net.repository.download.partial;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.PartialRdiffRestoreInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.download.partial.RequestGetPartialRdiffRestoreInfo;
import com.obsadex.common.functionality.repository.download.partial.ResponseGetPartialRdiffRestoreInfo;

import java.util.UUID;

/**
 * Retrieves information to restore a file version from PartialRdiff data blocks.
 * The caller may then download the data blocks.
 * 
 */
public final class FunctionGetPartialRdiffRestoreInfo {

	/**
	 * Retrieves information to restore a file version from PartialRdiff data
	 * blocks.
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
	 * @return {@link PartialRdiffRestoreInfo}: The information to restore the
	 *         file version from PartialRdiff data blocks.
	 * @throws NetException
	 *             A {@link NetException} is thrown in case of an error in the
	 *             network layer. Such an exception does not occur in the case
	 *             of an exception on the server-side. Those are communicated
	 *             via the {@link SystemResult}.
	 * @throws ObsadexException
	 *             Thrown if the server reports an error.
	 */
	public static PartialRdiffRestoreInfo execute(
			final int requestID,
			final UUID versionUID,
			final String encryptionKeyChecksum,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// The request names the version by its UID and carries the session UID, so the session
		// must already be authenticated.
		RequestGetPartialRdiffRestoreInfo _request
				= new RequestGetPartialRdiffRestoreInfo(
						session.getSessionUID(), versionUID, encryptionKeyChecksum);
		// The cast assumes the server answers with the matching response type; any other type
		// fails here with a ClassCastException.
		ResponseGetPartialRdiffRestoreInfo _response
				= (ResponseGetPartialRdiffRestoreInfo) HttpClient
					.getObsadex(session.getServerAddress())
					.sendRequest(requestID, _request, timeout);

		// The result is stored before the check, so a caller that catches the exception can still
		// read it from the session.
		session.setLastResult(_response.getSystemResult());
		// Error type 0 is the only success value; every other value throws in the else branch.
		if (_response.getSystemResult().getErrorType() == 0) {

			// The first argument is always null here.
			PartialRdiffRestoreInfo _result = new PartialRdiffRestoreInfo(
					null,
					_response.getUserContainerName(),
					_response.getDataBlockUIDs(),
					_response.getDataSizes(),
					_response.getSize(),
					_response.getChecksum());
			return _result;
		} else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

	}

}
