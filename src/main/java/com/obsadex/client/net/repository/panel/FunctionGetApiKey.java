/*
 * Asks the panel service for an API key, either with a login and password or with an existing
 * session UID. Both overloads build a RequestGetApiKey, send it to the server address with the
 * given request id and timeout, and return the panel response.
 */
package com.obsadex.client.net.repository.panel;

import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;
import com.obsadex.common.functionality.repository.panel.apikey.RequestGetApiKey;

import java.util.UUID;

public final class FunctionGetApiKey {

	/**
	 * The response is cast to AResponseObsadexPanel and its inner response returned. There is no
	 * error-type check here, so the caller must inspect the returned AObsadexResponse for failure.
	 */
	public static AObsadexResponse execute(int id, String serverAddress, String login, String password, int timeout) throws ObsadexException, NetException {
		RequestGetApiKey _request;
		AResponseObsadexPanel _response;
		
		_request = new RequestGetApiKey(login, password);
		_response = (AResponseObsadexPanel) HttpClient.getObsadex(serverAddress).sendRequest(id, _request, timeout);
		return _response.getObsadexResponse();
	}
	
	/**
	 * Same round trip as the login overload, but the server identifies the caller by the session
	 * UID instead of credentials.
	 */
	public static AObsadexResponse execute(int id, String serverAddress, UUID sessionUID, int timeout) throws ObsadexException, NetException {
		RequestGetApiKey _request;
		AResponseObsadexPanel _response;
		
		_request = new RequestGetApiKey(sessionUID);
		_response = (AResponseObsadexPanel) HttpClient.getObsadex(serverAddress).sendRequest(id, _request, timeout);
		return _response.getObsadexResponse();
	}	
}
