/*
 * Builds an API key credential from a key and a timestamp: either the key is hashed with Password
 * and then derived through PasswordRFC2898, salted by the timestamp, or the given value is kept as
 * it is.
 */
package com.obsadex.common.security;

import com.obsadex.common.conversion.UTF8Converter;

import java.util.Date;

public class ApiKey {

    // PROPERTIES AND VARIABLES

    private final String timestamp;
    private final String hash;

    // CONSTRUCTORS

    public ApiKey(
        final String apiKey,
        final String newTimestamp,
        final boolean makeHash) {
        // A null timestamp becomes the current time in milliseconds as decimal text, and that text
        // is also the salt, so the same key and timestamp give the same hash.
        this.timestamp = (newTimestamp == null) ? Long.toString(new Date().getTime()) : newTimestamp;
        this.hash = makeHash
            ? new PasswordRFC2898(new Password(apiKey).getHashAsByte(), UTF8Converter.getBytes(this.timestamp)).getValue()
            : apiKey;
    }

    public ApiKey(
        final String apiKey,
        final boolean makeHash) {
        this(apiKey, null, makeHash);
    }

    // PUBLIC METHODS

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getHashAsString() {
        return this.hash;
    }

}
