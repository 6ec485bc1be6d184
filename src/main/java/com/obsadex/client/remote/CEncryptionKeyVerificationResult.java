/*
 * Lists the four outcomes of encryption key verification as name and code pairs in one shared
 * AEnums instance; the WebSocket receiver answers VerifyEncryptionKey with the name this instance
 * gives the result.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;

public final class CEncryptionKeyVerificationResult extends AEnums {

    public static final CEnum CONSISTENT = new CEnum("Consistent", 0);
    public static final CEnum INVALID = new CEnum("Invalid", 1);
    public static final CEnum DEFINE_REQUIRED = new CEnum("DefineRequired", 2);
    public static final CEnum CONFIRMATION_REQUIRED = new CEnum("ConfirmationRequired", 3);

    private CEncryptionKeyVerificationResult() {

        super(
            CONSISTENT,
            INVALID,
            DEFINE_REQUIRED,
            CONFIRMATION_REQUIRED
        );
    }

    /**
     * Declared last so the constants are already set when the constructor runs.
     */
    public static final CEncryptionKeyVerificationResult INSTANCE = new CEncryptionKeyVerificationResult();
}
