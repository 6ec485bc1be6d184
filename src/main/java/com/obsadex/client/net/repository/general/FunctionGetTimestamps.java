/*
 * Reads three repository timestamps, for hosts, properties and versions, and packs them into one
 * Timestamps object from the cache package. Only the session UID is sent. The reply's system
 * result is kept on the session, and a non-zero error type throws before the object is built.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.cache.Timestamps;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetTimestamps;
import com.obsadex.common.functionality.repository.general.ResponseGetTimestamps;

/**
 * Client-side only. Implements functionality of timestamps getting.
 *
 */
public final class FunctionGetTimestamps {

	/**
	 * Returns repository timestamps.
	 */
	public static Timestamps execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetTimestamps _request = new RequestGetTimestamps(session.getSessionUID());
		ResponseGetTimestamps _response = (ResponseGetTimestamps)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Argument order is hosts, properties, versions; all three are UTC values taken from the
		// same server answer.
		return new Timestamps(_response.getHostsTimestampUTC(), _response.getPropertiesTimestampUTC(), _response.getVersionsTimestampUTC());
	}

}
