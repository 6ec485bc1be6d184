/*
 * Request for a user's api key at api/getuserapikey, answered by ResponseGetApiKey. The
 * constructor used picks how it authenticates: with a login and password, or with an existing
 * session id. Every credential goes into the content headers and none into the URI.
 */
package com.obsadex.common.functionality.repository.panel.apikey;

import com.obsadex.common.functionality.ARequestHeadersObsadexPanel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

/**
 * Get api key.
 *
 */
public final class RequestGetApiKey extends ARequestHeadersObsadexPanel {

    private final String login;
    private final String password;
    private final UUID sessionUID;

    @Override
    public Type getResponseType() {
        return ResponseGetApiKey.class;
    }

    public int getOperationType() {
        return 1;
    }

    @Override
    protected String getRelativeUri() {
        return "api/getuserapikey";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public int getHttpContentType() {
        return 5;
    }

    @Override
    public final void putHeadersToContent(
            final HashMap<String, String> headers) {
        // A non-null session id always wins; only when it is null are the login and password put,
        // even if they are null themselves.
        if (sessionUID == null) {
            headers.put("login", login);
            headers.put("password", password);
        } else {
            // UUID.toString gives the canonical hyphenated form, for example 8-4-4-4-12 hex
            // digits.
            headers.put("SessionUID", sessionUID.toString());
        }
    }

    @Override
    public final void putHeadersToUri(final HashMap<String, String> headers) {
    }

    /**
     * Creates a new request.
     *
     * @param login    Login.
     * @param password Password.
     */
    public RequestGetApiKey(final String login, final String password) {
        this.login = login;
        this.password = password;
        // Leaving sessionUID null is what makes putHeadersToContent send the login and password.
        sessionUID = null;
    }

    /**
     * Creates a new request.
     *
     * @param sessionUID Session uid.
     */
    public RequestGetApiKey(final UUID sessionUID) {
        this.login = null;
        this.password = null;
        // Login and password stay null here because they are unused once a session id is set.
        this.sessionUID = sessionUID;
    }

}
