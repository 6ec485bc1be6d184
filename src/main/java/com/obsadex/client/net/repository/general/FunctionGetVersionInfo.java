/*
 * Fetches one version by its UUID and wraps the reply's entry in a VersionInfo. The system result
 * is stored on the session, and a non-zero error type throws ObsadexExecutionException before
 * anything is built.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetVersionInfo;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionInfo;

import java.util.UUID;

/**
 * Client-side only. Implements functionality of version info getting.
 *
 */
public final class FunctionGetVersionInfo {

	/**
	 * Returns version info.
	 */
	public static IVersionInfo execute(int callID, final UUID versionUID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetVersionInfo _request = new RequestGetVersionInfo(session.getSessionUID(), versionUID);
		ResponseGetVersionInfo _response = (ResponseGetVersionInfo)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Host and project are passed as null because the request names only the version UID;
		// unlike the list calls, this object is built without them.
		return new VersionInfo(_response.getEntry(), null, null);
	}

}
