/*
 * Fetches the latest version of one file in a briefcase share and wraps it as an IVersionInfo.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetFileLatestVersion;
import com.obsadex.common.functionality.repository.general.ResponseGetFileLatestVersion;
import com.obsadex.common.globalsettings.CBriefcase;

import java.util.UUID;

public final class FunctionGetBriefcaseShareFileLatestVersion {

	/**
	 * The request names the file by its full path and the share UID. On success the single
	 * response value is wrapped with CBriefcase.HOST and "GLOBAL". On a nonzero error type the
	 * result is recorded on the session, then ObsadexExecutionException is thrown.
	 */
	public static IVersionInfo execute(int id, String path, UUID shareUID, Session session, int timeout) throws ObsadexException, NetException {
		RequestGetFileLatestVersion _request;
		ResponseGetFileLatestVersion _response;
		
		_request = new RequestGetFileLatestVersion(session.getSessionUID(), "BRIEFCASE_HOST_NAME", "GLOBAL", path, shareUID);
		_response = (ResponseGetFileLatestVersion) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			return new VersionInfo(_response.getValue(), CBriefcase.HOST, "GLOBAL");
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
