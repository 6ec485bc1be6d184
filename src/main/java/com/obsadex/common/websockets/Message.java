/*
 * Carries one websocket message as a set of string fields plus a nested MessageText body, and
 * turns it into and out of JSON through JsonSerializer. The @SerializedName annotations fix the
 * capitalized JSON keys, such as Sender or ClientSession.
 */
package com.obsadex.common.websockets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

@SuppressWarnings("unused")
public class Message {

    @Expose
    @SerializedName(value = "Sender")
    public String sender;
    @Expose
    @SerializedName(value = "Host")
    public String host;
    @Expose
    @SerializedName(value = "User")
    public String user;
    @Expose
    @SerializedName(value = "Ticket")
    public String ticket;
    @Expose
    @SerializedName(value = "Session")
    public String session;
    @Expose
    @SerializedName(value = "ClientSession")
    public String clientSession;

    @Expose
    @SerializedName(value = "Message")
    public MessageText message;

    public static String serialize(Message message) {
        return JsonSerializer.serialize(message);
    }

    public static Message deserialize(String message) {
        return (Message) JsonSerializer.deserialize(message, Message.class);
    }

    /**
     * Sets only host and user; every other field stays null until it is assigned directly.
     */
    public Message(final String host, String user) {
        this.host = host;
        this.user = user;
    }

    public String serialize() {
        return serialize(this);
    }
}
