/*
 * Asks the server whether the product key is about to expire and returns the reply's flag. The
 * request holds only the session UID. The system result lands on the session first, so a failed
 * call still leaves its error there before ObsadexExecutionException is thrown.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetProductKeyInfo;
import com.obsadex.common.functionality.repository.general.ResponseGetProductKeyInfo;

/**
 * Client-side only. Implements functionality of product key info getting.
 *
 */
public final class FunctionGetProductKeyInfo {

	/**
	 * Returns true if the product key is expiring; false - in other case.
	 */
	public static boolean execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetProductKeyInfo _request = new RequestGetProductKeyInfo(session.getSessionUID());
		ResponseGetProductKeyInfo _response = (ResponseGetProductKeyInfo)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Reached only when the error type is zero, so false means the server reported the key as
		// not expiring.
		return _response.isProductKeyExpiring();
	}

}
