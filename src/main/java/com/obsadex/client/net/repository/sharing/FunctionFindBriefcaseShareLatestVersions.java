/*
 * Finds the latest file versions under a path prefix in a briefcase share. It sends a request with
 * the fixed host and "GLOBAL" strings, sorts the returned entries, and wraps them as IVersionInfo
 * objects for the briefcase host.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.client.net.repository.general.FileVersionEntryComparer;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestFindLatestVersions;
import com.obsadex.common.functionality.repository.general.ResponseFindLatestVersions;
import com.obsadex.common.globalsettings.CBriefcase;

import java.util.Arrays;
import java.util.UUID;

public final class FunctionFindBriefcaseShareLatestVersions {

	public static IVersionInfo[] execute(int id, String pathPrefix, boolean topDirectoryOnly, boolean filesOnly,
									UUID shareUID, Session session, int timeout) throws ObsadexException, NetException {
		RequestFindLatestVersions _request;
		ResponseFindLatestVersions _response;
		
		_request = new RequestFindLatestVersions(session.getSessionUID(), "BRIEFCASE_HOST_NAME", "GLOBAL",
												 pathPrefix, topDirectoryOnly, filesOnly, shareUID);
		_response = (ResponseFindLatestVersions) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if (_response.getSystemResult().getErrorType() == 0) {
			// Sorts the response's entry array in place before wrapping. The returned array's
			// order is therefore the order defined by FileVersionEntryComparer, not the server's
			// order.
			Arrays.sort(_response.getEntries(), new FileVersionEntryComparer());
			// The wrapper is built with CBriefcase.HOST and "GLOBAL", while the request carried
			// the literal "BRIEFCASE_HOST_NAME".
			return VersionInfo.create(CBriefcase.HOST, "GLOBAL", _response.getEntries());
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
