/*
 * Lists the hosts known to the server for this session, converting each HostEntry of the reply
 * into a HostInfo in the same order. The reply's system result is stored on the session, and a
 * non-zero error type throws before any conversion.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.HostEntry;
import com.obsadex.common.functionality.repository.general.RequestGetHostsList;
import com.obsadex.common.functionality.repository.general.ResponseGetHostsList;

/**
 * Client-side only. Implements functionality of obtaining hosts list.
 *
 */
public final class FunctionGetHostsList {

	/**
	 * Returns hosts list.
	 */
	public static HostInfo[] execute(final int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetHostsList _request = new RequestGetHostsList(session.getSessionUID());
		ResponseGetHostsList _response = (ResponseGetHostsList)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		HostEntry[] _entries = _response.getEntries();
		// Sized from the reply, so an empty host list returns an empty array rather than null.
		HostInfo[] _hosts = new HostInfo[_entries.length];
		for(int i = 0; i < _entries.length; i++)
			_hosts[i] = new HostInfo(_entries[i]);
		return _hosts;
	}

}
