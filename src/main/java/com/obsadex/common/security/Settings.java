/*
 * Shared key-derivation constants: PASSWORD_SIZE in bits and PASSWORD_ITERATIONS as a round count.
 */
package com.obsadex.common.security;

public final class Settings {

    // VARIABLES

    public static final int PASSWORD_SIZE = 256;
    public static final int PASSWORD_ITERATIONS = 999;

}
