/*
 * Holds the token string that Gson fills from the "token" key of a panel reply's content object,
 * and exposes it read-only.
 */
package com.obsadex.common.functionality.repository.panel.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.repository.panel.Content;

public final class ContentGetToken extends Content
{
    @Expose
    @SerializedName(value = "token")
    private String token;

    /**
     * Returns null when the reply had no "token" key, since the field is then never assigned.
     */
    public String getToken() { return token; }

}
