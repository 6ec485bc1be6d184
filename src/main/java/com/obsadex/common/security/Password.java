/*
 * Holds the byte hash of a password, computed through PasswordHash from a String or char array, or
 * restored from hex text via create, and exposes it as bytes or hex.
 */
package com.obsadex.common.security;

import com.obsadex.common.conversion.HexConverter;

public class Password {

    // PROPERTIES AND VARIABLES

    private byte[] hash;

    // CONSTRUCTORS

    private Password() {
    }

    public Password(String password) {
        this.hash = PasswordHash.create(password).getValue();
    }

    public Password(char[] password) {
        this.hash = PasswordHash.create(password).getValue();
    }

    // PUBLIC METHODS

    public static Password create(String hashAsString) {
        Password password = new Password();
        // The hex is parsed, not hashed again, so create(p.getHashAsString()) restores p's bytes.
        password.hash = new PasswordHash(hashAsString).getValue();
        return password;
    }

    public byte[] getHashAsByte() {
        return this.hash;
    }

    public String getHashAsString() {
        return HexConverter.getHexString(this.hash);
    }

}
