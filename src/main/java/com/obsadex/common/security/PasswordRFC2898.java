/*
 * Derives a key from password bytes and a salt with PBKDF2 (PKCS #5 v2, RFC 2898), using the
 * iteration count and size from Settings, and keeps the key as hex text.
 */
package com.obsadex.common.security;

import com.obsadex.common.conversion.HexConverter;

import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

public class PasswordRFC2898 {

    // PROPERTIES AND VARIABLES

    private final String value;

    // CONSTRUCTORS

    public PasswordRFC2898(final byte[] password, final byte[] salt) {
        PBEParametersGenerator generator = new PKCS5S2ParametersGenerator();
        generator.init(password, salt, Settings.PASSWORD_ITERATIONS);
        // The size is given in bits, so 256 yields a 32-byte key before hex encoding.
        this.value = HexConverter.getHexString(((KeyParameter) generator.generateDerivedParameters(Settings.PASSWORD_SIZE)).getKey());
    }

    // PUBLIC METHODS

    ///// DYNAMIC

    public String getValue() {
        return this.value;
    }

}
