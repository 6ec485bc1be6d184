/*
 * Deletes a briefcase share identified by its UID, using the session's UID and server address.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.RequestDeleteBriefcaseShare;
import com.obsadex.common.functionality.repository.sharing.ResponseDeleteBriefcaseShare;

import java.util.UUID;

public final class FunctionDeleteBriefcaseShare {

	/**
	 * Returns nothing on success. A nonzero error type from the server throws
	 * ObsadexExecutionException, but only after the system result has been stored on the session,
	 * so getLastResult reflects the failed call too.
	 */
	public static void execute(int id, UUID shareUID, Session session, int timeout) throws ObsadexException, NetException {
		RequestDeleteBriefcaseShare _request;
		ResponseDeleteBriefcaseShare _response;

		_request = new RequestDeleteBriefcaseShare(session.getSessionUID(), shareUID);
		_response = (ResponseDeleteBriefcaseShare) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() != 0) {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
