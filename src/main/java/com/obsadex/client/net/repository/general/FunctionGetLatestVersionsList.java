/*
 * Gets the latest versions in a project on a host for a timeline, bounded by the first and last
 * version IDs of the given range. It then sorts them with FileVersionEntryComparer and builds
 * version objects bound to the host and project. The session stores the reply's result before a
 * non-zero error type throws.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.client.net.repository.VersionsRange;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetLatestVersionsList;
import com.obsadex.common.functionality.repository.general.ResponseGetLatestVersionsList;

import java.util.Arrays;

/**
 * Client-side only. Implements functionality of latest versions list getting.
 *
 */
public final class FunctionGetLatestVersionsList {

	/**
	 * Gets latest versions list.
	 */
	public static IVersionInfo[] execute(int callID, final AHost host, final String projectName, final long timeline, final VersionsRange versionRange, final Session session, final int timeout) throws ObsadexException, NetException {
		// The range is read through its first and last IDs, so versionRange must not be null; the
		// final argument is always sent as 0.
		RequestGetLatestVersionsList _request = new RequestGetLatestVersionsList(session.getSessionUID(), host.getHostName(), projectName, timeline, versionRange.getFirstVersionId(), versionRange.getLastVersionId(), 0);
		ResponseGetLatestVersionsList _response = (ResponseGetLatestVersionsList)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Sorting works on the array getEntries returns; VersionInfo.create sees the sorted order
		// only if the second getEntries call returns that same array.
		Arrays.sort(_response.getEntries(), new FileVersionEntryComparer());
		return VersionInfo.create(host, projectName, _response.getEntries());
	}

}
