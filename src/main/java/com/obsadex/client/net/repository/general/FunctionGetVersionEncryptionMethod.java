/*
 * Looks up the encryption method of one version by its UUID and maps the reply value through
 * Converter.getEncryptionMethod into the client's int code. The request carries the session UID
 * and version UID. The system result is stored on the session, and a non-zero error type throws
 * before conversion.
 */
package com.obsadex.client.net.repository.general;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestGetVersionEncryptionMethod;
import com.obsadex.common.functionality.repository.general.ResponseGetVersionEncryptionMethod;

import java.util.UUID;

/**
 * Client-side only. Implements functionality of encryption method getting.
 *
 */
public final class FunctionGetVersionEncryptionMethod {

	/**
	 * Returns encryption method, used in the version.
	 */
	public static int execute(int callID, final UUID versionUID, final Session session, final int timeout) throws ObsadexException, NetException {
		// No host or project is sent; the version UID alone picks the version.
		RequestGetVersionEncryptionMethod _request = new RequestGetVersionEncryptionMethod(session.getSessionUID(), versionUID);
		ResponseGetVersionEncryptionMethod _response = (ResponseGetVersionEncryptionMethod)HttpClient.getObsadex(session.getServerAddress()).sendRequest(callID, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		if(_response.getSystemResult().getErrorType() != 0)
			throw new ObsadexExecutionException(_response.getSystemResult());
		// Callers get the converted code, never the raw reply value.
		return Converter.getEncryptionMethod(_response.getValue());
	}

}
