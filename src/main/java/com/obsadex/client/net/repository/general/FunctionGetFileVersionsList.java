/*
 * Fetches the version list of one file in a project on a host, turns each returned entry into a
 * version object and returns them in the order set by FileVersionEntryComparer. The request
 * carries the session's UID. The reply's system result is saved on the session before any check,
 * so callers can read it even after a failure.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.FileVersionEntry;
import com.obsadex.common.functionality.repository.general.RequestGetFileVersionsList;
import com.obsadex.common.functionality.repository.general.ResponseGetFileVersionsList;

import java.util.Arrays;

/**
 * Client-side only. Implements functionality of obtaining file versions list.
 *
 */
public final class FunctionGetFileVersionsList {

	/**
	 * Returns file versions list.
	 */
	public static IVersionInfo[] execute(int callID, final AHost host, final String projectName, final String path, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetFileVersionsList _request = new RequestGetFileVersionsList(session.getSessionUID(), host.getHostName(), projectName, path);
		ResponseGetFileVersionsList _response = (ResponseGetFileVersionsList)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		// Stored before the error check so the session holds the outcome of this call whether it
		// succeeded or not.
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		FileVersionEntry[] _entries = _response.getEntries();
		// Sorts the reply's array in place; with no entries the loop does nothing and an empty
		// array is returned.
		Arrays.sort(_entries, new FileVersionEntryComparer());
		int _sizeE = _entries.length;
		IVersionInfo[] _versions = new IVersionInfo[_sizeE];
		for(int i = 0; i < _sizeE; i++)
			_versions[i] = new VersionInfo(_entries[i], host, projectName);
		return _versions;
	}

}
