package com.obsadex.client.net.repository.download.regular;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.RegularRestoreInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.download.regular.RequestGetRegularRestoreInfo;
import com.obsadex.common.functionality.repository.download.regular.ResponseGetRegularRestoreInfo;

import java.util.UUID;

/**
 * Retrieves information to restore a file version from a regular data block.
 * The caller may then download the data block.
 * 
 */
public final class FunctionGetRegularRestoreInfo {

	/**
	 * Retrieves information to restore a file version from a regular data
	 * block.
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
	 * @exception NetException
	 *                A {@link NetException} is thrown in case of an error in
	 *                the network layer. Such an exception does not occur in the
	 *                case of an exception on the server-side. Those are
	 *                communicated via the {@link SystemResult}.
	 * @return {@link RegularRestoreInfo}: The information to restore the file
	 *         version.
	 * @throws ObsadexException
	 *             Thrown if the server reports an error.
	 */
	public static RegularRestoreInfo execute(
			final int requestID,
			final UUID versionUID,
			final String encryptionKeyChecksum,
			final Session session,
			final int timeout)
			throws ObsadexException, NetException {

		// The request carries the session UID with the version UID and key checksum, so an
		// authenticated session is needed.
		RequestGetRegularRestoreInfo _request
				= new RequestGetRegularRestoreInfo(
						session.getSessionUID(), versionUID, encryptionKeyChecksum);
		// The cast expects the matching response type; any other type fails here with a
		// ClassCastException.
		ResponseGetRegularRestoreInfo _response
				= (ResponseGetRegularRestoreInfo) HttpClient
					.getObsadex(session.getServerAddress())
					.sendRequest(requestID, _request, timeout);

		// Stored before the check, so the result stays readable from the session after an
		// exception.
		session.setLastResult(_response.getSystemResult());
		// Any nonzero error type throws; only error type 0 reaches the code below.
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

		// Always null as the first argument; a regular restore uses one data block UID and one
		// size rather than arrays.
		RegularRestoreInfo _result = new RegularRestoreInfo(
				null,
				_response.getUserContainerName(),
				_response.getDataBlockUID(),
				_response.getDataSize(),
				_response.getSize(),
				_response.getChecksum());
		return _result;

	}

}
