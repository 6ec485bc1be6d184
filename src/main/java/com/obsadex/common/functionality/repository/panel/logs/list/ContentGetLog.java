package com.obsadex.common.functionality.repository.panel.logs.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.functionality.repository.panel.Content;

/**
 * Log entry.
 *
 */
public final class ContentGetLog extends Content {

    /**
     * Log type (CLogType).
     */
    @Expose
    @SerializedName(value = "logtype")
    private String logType;

    /**
     * Date of log (plain/text).
     */
    @Expose
    @SerializedName(value = "createdate")
    private String createdDate;

    /**
     * Account name (username).
     */
    @Expose
    @SerializedName(value = "accountname")
    private String accountName;

    /**
     * Message (could be null).
     */
    @Expose
    @SerializedName(value = "message")
    private String message;

    /**
     * Log details (object), json data.
     */
    @Expose
    @SerializedName(value = "details")
    private JDetails details;

    /**
     * @see CLogType
     */
    public String getLogType() {
        // Compare this against the CLogType constants. A warning arrives as "NOTICE", not
        // "WARNING", and any other text is passed through unchanged.
        return logType;
    }

    /**
     * Returns a date of log (plain/text).
     *
     * @return Date.
     */
    public String getCreateDate() {
        // Raw text from "createdate". No date parsing happens here.
        return createdDate;
    }

    /**
     * Returns a login.
     *
     * @return User name.
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Returns a message of log.
     *
     * @return Message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns a details of log.
     *
     * @return Details.
     */
    public JDetails getDetails() {
        // Null when the entry has no "details" object, so check for it before reading the counts.
        return details;
    }
}
