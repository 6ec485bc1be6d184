/*
 * Types the panel token reply so that Gson can build it. The wrapper field and its nested subclass
 * let getObsadexResponse return the general AObsadexResponse, while getContent narrows the content
 * to ContentGetToken, so callers reach the token without a cast.
 */
package com.obsadex.common.functionality.repository.panel.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.AResponseObsadexPanel;
import com.obsadex.common.functionality.repository.panel.AObsadexResponse;

/**
 * Reply to RequestGetToken. Gson reads the object under "obsadex-response" into OResponse, whose
 * content is typed as ContentGetToken.
 */
public final class ResponseGetToken extends AResponseObsadexPanel
{

    @Expose
    @SerializedName(value="obsadex-response")
    private OResponse obsadexResponse;

    @Override
    public AObsadexResponse getObsadexResponse()
    {
        return obsadexResponse;
    }

    /**
     * Private and static, so Gson can create it without an enclosing instance; callers see it only
     * as AObsadexResponse, and the overridden getContent still yields ContentGetToken.
     */
    private final static class OResponse extends AObsadexResponse
    {
        @Expose
        @SerializedName(value="content")
        private ContentGetToken content;

        @Override
        public ContentGetToken getContent()
        {
            return content;
        }
    }

}
