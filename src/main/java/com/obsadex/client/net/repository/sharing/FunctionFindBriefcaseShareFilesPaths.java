/*
 * Lists file paths inside a briefcase share. The request uses the session UID, the fixed strings
 * "BRIEFCASE_HOST_NAME" and "GLOBAL", the path prefix, and the two scoping flags.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestFindFilesPaths;
import com.obsadex.common.functionality.repository.general.ResponseFindFilesPaths;

import java.util.UUID;

public final class FunctionFindBriefcaseShareFilesPaths {

	/**
	 * topDirectoryOnly and filesOnly are passed straight to the server, which does the filtering.
	 * The path array is returned as received, and a nonzero error type throws after it is recorded
	 * on the session.
	 */
	public static String[] execute(int id, String pathPrefix, boolean topDirectoryOnly, boolean filesOnly, 
									UUID shareUID, Session session, int timeout) throws ObsadexException, NetException {
		RequestFindFilesPaths _request;
		ResponseFindFilesPaths _response;
		
		_request = new RequestFindFilesPaths(session.getSessionUID(), "BRIEFCASE_HOST_NAME", "GLOBAL", 
											 pathPrefix, topDirectoryOnly, filesOnly, shareUID);
		_response = (ResponseFindFilesPaths) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			return _response.getValue();
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}		
	}
}
