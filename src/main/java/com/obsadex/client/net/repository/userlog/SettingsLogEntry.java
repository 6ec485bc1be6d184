/*
 * Records a settings-related user log entry whose description is the JSON text of its three string
 * fields.
 */
package com.obsadex.client.net.repository.userlog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

public final class SettingsLogEntry extends AUserLogEntry {
    /**
     * The Gson annotations name the keys, so name, type and host are written as Name, Type and
     * Host.
     */
    @Expose
    @SerializedName("Name")
    private final String name;
    @Expose
    @SerializedName("Type")
    private final String type;
    @Expose
    @SerializedName("Host")
    private final String host;

    /**
     * Leaves all three fields null.
     */
    public SettingsLogEntry() {
        this.name = null;
        this.type = null;
        this.host = null;
    }

    public SettingsLogEntry(String name, String type, String host) {
        this.name = name;
        this.type = type;
        this.host = host;
    }

    @Override
    public String getDescription() {
        return JsonSerializer.serialize(this);
    }
}
