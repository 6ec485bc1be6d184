/*
 * Requests a host's settings timestamps and wraps the user and admin values, both UTC, in one
 * HostSettingsTimestamps object. The reply's system result goes to the session first. A non-zero
 * error type then ends the call with an ObsadexExecutionException, so no timestamps object is
 * built on failure.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.HostSettingsTimestamps;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetHostSettingsTimestamps;
import com.obsadex.common.functionality.repository.general.ResponseGetHostSettingsTimestamps;

/**
 * Client-side only. Implements functionality of host settings timestamps getting.
 *
 */
public final class FunctionGetHostSettingsTimestamps {

	/**
	 * Returns host settings timestamps.
	 */
	public static HostSettingsTimestamps execute(int callID, final String hostName, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetHostSettingsTimestamps _request = new RequestGetHostSettingsTimestamps(session.getSessionUID(), hostName);
		// The cast expects the matching response type for this request; any other type would raise
		// ClassCastException.
		ResponseGetHostSettingsTimestamps _response = (ResponseGetHostSettingsTimestamps)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// User timestamp goes first and admin second; swapping them would silently mix the two
		// values.
		return new HostSettingsTimestamps(_response.getUserTimestampUTC(), _response.getAdminTimestampUTC());
	}

}
