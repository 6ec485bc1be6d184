/*
 * Declares a base for user log entries that render a text description.
 */
package com.obsadex.client.net.repository.userlog;

public abstract class AUserLogEntry {

    public abstract String getDescription();
}
