/*
 * Requests a token from the panel service for an API key, through the same send-and-unwrap path as
 * the other panel functions.
 */
package com.obsadex.client.net.repository.panel;

import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;
import com.obsadex.common.functionality.repository.panel.token.RequestGetToken;

public final class FunctionGetToken {

	/**
	 * Turns an API key into a token request. The result is returned unchecked, so success or
	 * failure must be read from the AObsadexResponse.
	 */
	public static AObsadexResponse execute(int id, String serverAddress, String apiKey, int timeout) throws ObsadexException, NetException {
		RequestGetToken _request;
		AResponseObsadexPanel _response;
		
		_request = new RequestGetToken(apiKey);
		_response = (AResponseObsadexPanel) HttpClient.getObsadex(serverAddress).sendRequest(id, _request, timeout);
		return _response.getObsadexResponse();
	}	
}
