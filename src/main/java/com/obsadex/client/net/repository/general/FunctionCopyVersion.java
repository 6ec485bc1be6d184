package com.obsadex.client.net.repository.general;

import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.general.RequestCopyVersion;
import com.obsadex.common.functionality.repository.general.ResponseCopyVersion;

import java.util.UUID;

/**
 * Establishes the relation in the repository <br/>
 * between two file versions, so that one is regarded <br/>
 * as a copy of the other.
 * 
 */
public final class FunctionCopyVersion {

	/**
	 * Creates a new request.
	 * @param info Information about the file version that needs to be regarded as copy.
	 * @param sourceVersionUID The unique identifier of the file version that is regarded as source of the copy.
	 * @param taskUID The unique identifier of the task.
	 * @param session Info about the session, so that the client and server may communicate.
	 * @return The {@link RequestCopyVersion} to send.
	 */
	private static RequestCopyVersion createRequest(
			final LocalFileInfo info, final UUID sourceVersionUID,final UUID taskUID, final Session session) {

		// Path, dates, attributes and metadata come from the local file info; in a batch every
		// request shares the same task UID.
		RequestCopyVersion _result = new RequestCopyVersion(
				session.getSessionUID(),
				info.getObsadexPath(),
				info.getCreationDate(),
				info.getModificationDate(),
				info.getAttributes(),
				info.getMetadata(),
				sourceVersionUID,
				taskUID);

		return _result;
	}

	/**
	 * Retrieves the result from the response and does some bookkeeping.
	 * @param response The response to the request.
	 * @param session The session.
	 * @throws ObsadexExecutionException
	 *             Thrown if the response reports an error.
	 */
	private static void processResponse(
			final ResponseCopyVersion response, final Session session)
				throws ObsadexExecutionException {

		// In a batch this runs once per inner response, so after success the session holds the
		// result of the last one.
		SystemResult _systemResult = response.getSystemResult();
		session.setLastResult(_systemResult);

		// Any nonzero error type throws and stops processing.
		if (_systemResult.getErrorType() != 0) {
			throw new ObsadexExecutionException(_systemResult);
		}

	}

	/**
	 * Executes the actual function.
	 * @param requestID The unique identifier of this request.
	 * @param info Information about the file version that needs to be regarded as copy.
	 * @param sourceVersionUID The unique identifier of the file version that is regarded as source of the copy.
	 * @param taskUID The unique identifier of the task.
	 * @param session Info about the session, so that the client and server may communicate.
	 * @param timeout The timeout for the request.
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
			final LocalFileInfo info,
			final UUID sourceVersionUID,
			final UUID taskUID,
			final Session session,
			final int timeout) throws ObsadexException, NetException {

		// The single-version path builds the same request the batch uses, so both paths send
		// identical fields.
		RequestCopyVersion _request = createRequest(
				info,
				sourceVersionUID,
				taskUID,
				session);

		ResponseCopyVersion _response = (ResponseCopyVersion) HttpClient.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		processResponse(_response, session);
	}

	/**
	 * Executes the actual function for several file versions at once,
	 * via a {@link RequestExecute}-{@link ResponseExecute} pair.
	 * @param requestID The unique identifier of this request.
	 * @param infos Information about the file versions that need to be regarded as copies.
	 * @param sourceVersionUIDs The unique identifiers of the file versions that are regarded as sources of the copies.
	 * @param taskUID The unique identifier of the task.
	 * @param session Info about the session, so that the client and server may communicate.
	 * @param timeout The timeout for the request.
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
			final LocalFileInfo[] infos,
			final UUID[] sourceVersionUIDs,
			final UUID taskUID,
			final Session session,
			final int timeout) throws ObsadexException, NetException {

		// infos and sourceVersionUIDs are paired by index; sourceVersionUIDs needs at least
		// infos.length entries, or an ArrayIndexOutOfBoundsException is thrown before anything is
		// sent. An empty infos array still sends a request with no inner requests.
		RequestCopyVersion[] _requests = new RequestCopyVersion[infos.length];
		for(int i=0;i< _requests.length;i++)
		{
			_requests[i] = createRequest(
					infos[i],
					sourceVersionUIDs[i],
					taskUID,
					session);
		}

		// All copy requests travel in one RequestExecute under one request ID and one timeout.
		RequestExecute _request = new RequestExecute(session.getSessionUID(), _requests);
		ResponseExecute _response = (ResponseExecute) HttpClient.getObsadex(session.getServerAddress())
				.sendRequest(requestID, _request, timeout);

		// The outer result is checked first; an error here throws before any inner response is
		// looked at.
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}

		// Inner responses are handled in order; the first failing one throws, so later ones are
		// neither checked nor stored in the session.
		AResponseObsadex[] _responses = _response.getResponses();
		for(int i=0;i<_responses.length;i++)
		{
			// The cast assumes every inner response is a ResponseCopyVersion; any other type
			// throws a ClassCastException.
			processResponse((ResponseCopyVersion)_responses[i], session);
		}

	}
}
