/*
 * Wraps password hash bytes: create encodes the text as UTF-8, runs ArrayChecksum over it and
 * keeps the result, while the constructors take finished bytes or hex text as they are.
 */
package com.obsadex.common.security;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.conversion.UTF8Converter;

import java.util.Arrays;

public class PasswordHash {

    // PROPERTIES AND VARIABLES

    private final byte[] value;

    // CONSTRUCTORS

    public PasswordHash(final byte[] value) {
        this.value = value;
    }

    public PasswordHash(final String value) {
        this.value = HexConverter.getBytes(value);
    }

    // PUBLIC METHODS

    ///// STATIC

    public static PasswordHash create(final String value) {
        byte[] array = UTF8Converter.getBytes(value);
        byte[] hash = ArrayChecksum.calculate(array);
        // The UTF-8 copy is zeroed once it is hashed, so the plaintext bytes do not stay in this
        // array.
        Arrays.fill(array, (byte) 0);
        return new PasswordHash(hash);
    }

    public static PasswordHash create(final char[] value) {
        byte[] array = UTF8Converter.getBytes(value);
        // The caller's char array is overwritten with spaces, so its content cannot be reused
        // after this call.
        Arrays.fill(value, (char) 32); // Fill with spaces
        byte[] hash = ArrayChecksum.calculate(array);
        Arrays.fill(array, (byte) 0);
        return new PasswordHash(hash);
    }

    ///// DYNAMIC

    public final byte[] getValue() {
        return this.value;
    }

}
