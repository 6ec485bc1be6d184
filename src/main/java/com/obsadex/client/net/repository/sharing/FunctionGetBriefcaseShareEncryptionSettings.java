/*
 * Reads the encryption settings of a briefcase share from the server. It turns the response into a
 * BriefcaseShareEncryptionSettings, so the salt and password arrive as UTF-8 bytes.
 */
package com.obsadex.client.net.repository.sharing;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.sharing.RequestGetBriefcaseShareEncryptionSettings;
import com.obsadex.common.functionality.repository.sharing.ResponseGetBriefcaseShareEncryptionSettings;

import java.util.UUID;

public final class FunctionGetBriefcaseShareEncryptionSettings {

	/**
	 * Requires a valid session, because the session's UID authorises the request and its server
	 * address chooses the endpoint.
	 */
	public static BriefcaseShareEncryptionSettings execute(int id, UUID shareUID, Session session, int timeout) throws ObsadexException, NetException {
		RequestGetBriefcaseShareEncryptionSettings _request;
		ResponseGetBriefcaseShareEncryptionSettings _response;

		_request = new RequestGetBriefcaseShareEncryptionSettings(session.getSessionUID(), shareUID);
		_response = (ResponseGetBriefcaseShareEncryptionSettings) HttpClient.getObsadex(session.getServerAddress()).sendRequest(id, _request, timeout);
		session.setLastResult(_response.getSystemResult());
		// A nonzero error type throws ObsadexExecutionException, after the result is recorded on the
		// session.
		if (_response.getSystemResult().getErrorType() == 0) {
			// The response's method value goes through Converter.getEncryptionMethod to become the
			// int the settings object holds. The salt and password strings are converted to bytes
			// inside the constructor.
			return new BriefcaseShareEncryptionSettings(Converter.getEncryptionMethod(_response.getEncryptionMethod()),
														_response.getEncryptionKeySalt(),
														_response.getEncryptionKeyPassword()
														);
		}
		else {
			throw new ObsadexExecutionException(_response.getSystemResult());
		}
	}
}
