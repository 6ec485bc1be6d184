/*
 * Builds the panel request that obtains a token by sending an API key. It supplies a relative URI
 * and fixed operation, method and content-type codes, and names ResponseGetToken as the type of
 * the reply. The key is placed only in the content headers; the URI headers are left untouched.
 */
package com.obsadex.common.functionality.repository.panel.token;

import com.obsadex.common.functionality.ARequestHeadersObsadexPanel;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class RequestGetToken extends ARequestHeadersObsadexPanel
{

    private final String apiKey;

    @Override
    public Type getResponseType()
    {
        return ResponseGetToken.class;
    }

    public int getOperationType() { return 1; }
    @Override
    protected String getRelativeUri() { return "api/usertoken"; }
    @Override
    public int getHttpMethod() { return 1; }
    @Override
    public int getHttpContentType() { return 5; }

    /**
     * Fills the map the caller passes in, putting the key under "api_key"; a null key is stored as
     * a null value, which HashMap accepts.
     */
    @Override
    public final void putHeadersToContent(HashMap<String, String> headers)
    {
        headers.put("api_key", apiKey);
    }

    @Override
    public final void putHeadersToUri(HashMap<String, String> headers)
    {
    }

    public RequestGetToken(String apiKey)
    {
        super();
        this.apiKey = apiKey;
    }

}
