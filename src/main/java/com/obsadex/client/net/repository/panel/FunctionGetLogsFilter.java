/*
 * Fetches the filter options for the log view from the panel service. It authenticates with an API
 * key and a token, sends the request to the given server address, and returns the unwrapped panel
 * response without inspecting its error state.
 */
package com.obsadex.client.net.repository.panel;

import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;
import com.obsadex.common.functionality.repository.panel.logs.filter.RequestGetLogsFilter;

public final class FunctionGetLogsFilter {

	public static AObsadexResponse execute(int id, String serverAddress, String apiKey, String token, int timeout) throws ObsadexException, NetException {
		RequestGetLogsFilter _request;
		AResponseObsadexPanel _response;
		
		_request = new RequestGetLogsFilter(apiKey, token);
		_response = (AResponseObsadexPanel) HttpClient.getObsadex(serverAddress).sendRequest(id, _request, timeout);
		return _response.getObsadexResponse();
	}
}
