/*
 * Translates integer codes in both directions between internal values and numbered entries. The
 * Entry methods never throw and send any unlisted value to a fallback entry. The decoders map
 * entries back and throw ObsadexExecutionException with a SystemResult for any entry they do not
 * list, each decoder using its own final code. Where both directions exist, an encoder and its
 * decoder are inverses for listed values, so getCompressionMethod(getCompressionMethodEntry(3))
 * gives 3.
 */
package com.obsadex.client.net;

import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexExecutionException;

/**
 * Value converter functions.
 */
public final class Converter {

    //
    // entries to integer
    //

    public static int getCompressionMethodEntry(final int compressionMethod) {

        // Internal value 1 gives entry 3 and 2 gives entry 2, matching getCompressionMethod.
        // Any value not listed, such as 0, gives entry 1, which
        // decodes to 0.
        switch (compressionMethod) {

        case 1: return 3;
        case 2: return 2;
        // Internal 3 gives entry 4, which getCompressionMethod decodes back to 3.
        case 3: return 4;

        default: return 1;
        }
    }

    /**
     * Encodes 1, 2 and 3 as entries 2, 3 and 4; 0 or any unlisted value gives entry 1, which
     * getEncryptionMethod decodes to 0.
     */
    public static int getEncryptionMethodEntry(final int encryptionMethod) {

        switch(encryptionMethod) {

        case 1: return 2;
        case 2: return 3;
        case 3: return 4;

        default: return 1;
        }
    }

    /**
     * Values 0, 1 and 2 become entries 1, 2 and 3; any other value falls to entry 4, which
     * getBackupMethod decodes to 3.
     */
    public static int getBackupMethodEntry(final int backupMethod) {
        switch (backupMethod) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            default: return 4;
        }
    }

    /**
     * Levels 0 and 1 keep their number; any other value, negative or above 1, becomes 2.
     */
    public static int getUserLogLevelEntry(final int userLogLevel) {

        switch (userLogLevel) {

        case 0: return 0;
        case 1: return 1;

        default: return 2;
        }
    }

    /**
     * Only CLIENT_WINDOWS gives entry 1; CLI and any other value give entry 2, which
     * getApplicationType decodes to CLI.
     */
    public static int getApplicationTypeEntry(final int applicationType) {

        switch (applicationType) {

        case CApplicationType.CLIENT_WINDOWS: return 1;

        default: return 2;
        }
    }

    //
    // entries from integer
    //

    public static int getLicenseType(int licenseTypeEntry) throws ObsadexExecutionException {
        // Entries 1 and 2 map to themselves, 3 maps to 0 and 4 maps to 3, so the order of results
        // differs from the order of entries.
        switch (licenseTypeEntry) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 0;
            case 4: return 3;
            default:
                throw new ObsadexExecutionException(new SystemResult(10, 4001, 3100));
        }
    }

    public static int getVersionStatus(final int versionStatusEntry) throws ObsadexExecutionException {

        switch (versionStatusEntry) {
        case 1: return 0;
        case 2: return 1;
        default:
            throw new ObsadexExecutionException(new SystemResult(10, 4001, 3103));
        }

    }

    public static int getDataBlockStatus(final int dataBlockStatusEntry) throws ObsadexExecutionException {

        switch (dataBlockStatusEntry) {
        case 1: return 0;
        case 2: return 1;
        default:
            throw new ObsadexExecutionException(new SystemResult(10, 4001, 3105));
        }
    }

    /**
     * An identity map for 0 through 4; this is the only decoder here that accepts entry 0.
     */
    public static int getDataBlockValidationResult(final int dataBlockValidationResultEntry) throws ObsadexExecutionException {

        switch (dataBlockValidationResultEntry) {
        case 0: return 0;
        case 1: return 1;
        case 2: return 2;
        case 3: return 3;
        case 4: return 4;
        default:
            throw new ObsadexExecutionException(new SystemResult(10, 4001, 3106));
        }
    }

    public static int getCompressionMethod(final int compressionMethodEntry) throws ObsadexExecutionException {

        switch (compressionMethodEntry) {
        case 1: return 0;
        // Entries 2 and 3 decode to 2 and 1, which swaps them relative to their order.
        case 2: return 2;
        case 3: return 1;
        case 4: return 3;
        default:
            throw new ObsadexExecutionException(new SystemResult(10, 4001, 3101));
        }
    }

    public static int getEncryptionMethod(final int encryptionMethodEntry) throws ObsadexExecutionException {

        switch (encryptionMethodEntry) {
        case 1: return 0;
        case 2: return 1;
        case 3: return 2;
        case 4: return 3;
        default:
            throw new ObsadexExecutionException(new SystemResult(10, 4001, 3102));
        }
    }

    public static int getBackupMethod(final int backupMethodEntry) throws ObsadexExecutionException {
        // -1 means no backup method and is passed through unchanged
        if (backupMethodEntry == -1) {
            return -1;
        }
        switch (backupMethodEntry) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            default:
                throw new ObsadexExecutionException(new SystemResult(10, 4001, 3107));
        }
    }

    public static int getUploadTaskStatus(int uploadTaskStatusEntry) throws ObsadexExecutionException {

        switch (uploadTaskStatusEntry) {

        case 1: return 0;
        case 2: return 1;
        case 3: return 2;

        default: throw new ObsadexExecutionException(new SystemResult(10, 4001, 3104));
        }
    }

    public static int getApplicationType(int applicationTypeEntry) throws ObsadexExecutionException {

        switch (applicationTypeEntry) {

        // Gives back the CApplicationType constants, reversing getApplicationTypeEntry for its two
        // listed entries.
        case 1: return CApplicationType.CLIENT_WINDOWS;
        case 2: return CApplicationType.CLI;

        default: throw new ObsadexExecutionException(new SystemResult(10, 4001, 3108));
        }
    }

    //
    // Other
    //

    public static int getInt(final boolean value) {

        return value ? 1 : 0;
    }

    public static boolean getBoolean(final int value) {

        // Only exactly 1 is true, while 0, 2 or -1 all give false, so getBoolean(getInt(b))
        // returns b.
        return (value == 1);
    }
}
