/*
 * Request to api/logs that fetches the value lists used to build log filters, answered by
 * ResponseGetLogsFilter. It sends the api key, the auth token and a fixed usercontext flag as URI
 * parameters and puts nothing into the content.
 */
package com.obsadex.common.functionality.repository.panel.logs.filter;

import com.obsadex.common.functionality.ARequestHeadersObsadexPanel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Gets logs (names for filtering).
 *
 */
public final class RequestGetLogsFilter extends ARequestHeadersObsadexPanel {

    private final String apiKey;
    private final String token;

    @Override
    public Type getResponseType() {
        return ResponseGetLogsFilter.class;
    }

    public int getOperationType() {
        return 1;
    }

    @Override
    protected String getRelativeUri() {
        return "api/logs";
    }

    @Override
    public int getHttpMethod() {
        // RequestGetLogs uses the same relative URI with method code 0 and content type 5, so
        // these codes, not the path, tell the two calls apart.
        return 3;
    }

    @Override
    public int getHttpContentType() {
        return 3;
    }

    @Override
    public final void putHeadersToContent(
            final HashMap<String, String> headers) {
    }

    @Override
    public final void putHeadersToUri(final HashMap<String, String> headers) {
        // Both keys are put even when their values are null; "usercontext" is always "1", as in
        // RequestGetLogs.
        headers.put("api_key", apiKey);
        headers.put("auth_token", token);
        headers.put("usercontext", "1");
    }

    /**
     * Creates a new request.
     *
     * @param apiKey Api key.
     * @param token  Auth token.
     */
    public RequestGetLogsFilter(final String apiKey, final String token) {
        this.apiKey = apiKey;
        this.token = token;
    }
}
