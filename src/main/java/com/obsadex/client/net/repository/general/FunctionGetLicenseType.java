/*
 * Fetches the license type from the server and maps the raw reply value through
 * Converter.getLicenseType into the client's int form. Only the session UID is sent. The result is
 * stored on the session, and a non-zero error type throws before any mapping.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetLicenseType;
import com.obsadex.common.functionality.repository.general.ResponseGetLicenseType;

/**
 * Client-side only. Implements functionality of product license type getting.
 *
 */
public final class FunctionGetLicenseType {

	/**
	 * Returns license type.
	 */
	public static int execute(int callID, final Session session, final int timeout) throws ObsadexException, NetException {
		RequestGetLicenseType _request = new RequestGetLicenseType(session.getSessionUID());
		ResponseGetLicenseType _response = (ResponseGetLicenseType)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Callers receive the converted value, never the raw one from the reply.
		return Converter.getLicenseType(_response.getValue());
	}

}
