/*
 * Fetches one page of log entries from the panel service. Every filter argument goes unchanged
 * into a RequestGetLogs, and the panel response is returned without an error check.
 */
package com.obsadex.client.net.repository.panel;

import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;
import com.obsadex.common.functionality.repository.panel.logs.list.RequestGetLogs;

public final class FunctionGetLogs {

	/**
	 * The level, group, action, starred and page integers are forwarded as given, with no range
	 * checks. The apiKey and token are typically obtained beforehand through FunctionGetApiKey and
	 * FunctionGetToken.
	 */
	public static AObsadexResponse execute(int id, String serverAddress, String apiKey, String token, String userName, String renderLang,
											int actionLevelId, int actionGroupId, int actionId, int starred, int page,
											int timeout) throws ObsadexException, NetException {
		RequestGetLogs _request;
		AResponseObsadexPanel _response;
		
		_request = new RequestGetLogs(apiKey, token, userName, renderLang, actionLevelId, actionGroupId, actionId, starred, page);
		_response = (AResponseObsadexPanel) HttpClient.getObsadex(serverAddress).sendRequest(id, _request, timeout);
		return _response.getObsadexResponse();
	}
}
