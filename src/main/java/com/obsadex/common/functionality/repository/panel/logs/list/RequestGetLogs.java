/*
 * Request for one page of log entries from api/logs, answered by ResponseGetLogs. The constructor
 * takes credentials plus optional filters. putHeadersToUri sends each filter only when it is set
 * and always adds api_key, auth_token and usercontext, while the content gets nothing.
 */
package com.obsadex.common.functionality.repository.panel.logs.list;

import com.obsadex.common.functionality.ARequestHeadersObsadexPanel;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Gets logs.
 *
 */
public final class RequestGetLogs extends ARequestHeadersObsadexPanel {

    private final String apiKey;
    private final String token;
    private final String userName;
    private final String renderLang;
    /**
     * These int filters use -1 to mean "not set"; otherwise they take values such as those in
     * CActionLevelId, CActionGroupId and CActionId.
     */
    private final int actionLevelId;
    private final int actionGroupId;
    private final int actionId;
    private final int starred;
    /**
     * Page counts as set only when it is greater than zero, so 0 or a negative value sends no page
     * key.
     */
    private final int page;

    @Override
    public Type getResponseType() {
        return ResponseGetLogs.class;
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
        return 0;
    }

    @Override
    public int getHttpContentType() {
        return 5;
    }

    @Override
    public final void putHeadersToContent(
            final HashMap<String, String> headers) {
    }

    @Override
    public final void putHeadersToUri(final HashMap<String, String> headers) {
        headers.put("api_key", apiKey);
        headers.put("auth_token", token);
        // Null strings are skipped, so a null userName or renderLang leaves that filter off
        // entirely.
        if (userName != null) {
            headers.put("username", userName);
        }
        if (renderLang != null) {
            // Concatenating with an empty string only copies renderLang, which is already a
            // String.
            headers.put("render_lang", "" + renderLang);
        }
        // Only exactly -1 disables a filter: actionLevelId 30 puts "actionlevelid" -> "30", and 0
        // or -5 would still be sent.
        if (actionLevelId != -1) {
            headers.put("actionlevelid", "" + actionLevelId);
        }
        if (actionGroupId != -1) {
            headers.put("actiongroupid", "" + actionGroupId);
        }
        if (actionId != -1) {
            headers.put("actionid", "" + actionId);
        }
        if (starred != -1) {
            headers.put("starred", "" + starred);
        }
        // For example, page 3 puts "page" -> "3", while page 0 puts no page key.
        if (page > 0) {
            headers.put("page", "" + page);
        }
        headers.put("usercontext", "1");
    }

    /**
     * Creates a new request.
     *
     * @param apiKey        Api key.
     * @param token         Auth token.
     * @param userName      Render user (name).
     * @param renderLang    Render lang (name).
     * @param actionLevelId Action level id.
     * @param actionGroupId Action group id.
     * @param actionId      Action id.
     * @param starred       Starred rating.
     * @param page          Page (pagination, if set value is bigger than 0, otherwise ignored).
     * @see com.obsadex.common.functionality.repository.panel.logs.filter.CActionLevelId
     * @see com.obsadex.common.functionality.repository.panel.logs.filter.CActionGroupId
     * @see com.obsadex.common.functionality.repository.panel.logs.filter.CActionId
     */
    public RequestGetLogs(final String apiKey, final String token, final String userName,
                          final String renderLang, final int actionLevelId,
                          final int actionGroupId, final int actionId, final int starred,
                          final int page) {
        this.apiKey = apiKey;
        this.token = token;
        this.userName = userName;
        this.renderLang = renderLang;
        this.actionLevelId = actionLevelId;
        this.actionGroupId = actionGroupId;
        this.actionId = actionId;
        this.starred = starred;
        this.page = page;
    }

}
