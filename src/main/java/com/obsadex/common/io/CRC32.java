/*
 * Wraps a 32-bit CRC value, either computed with java.util.zip.CRC32 over a byte range or supplied
 * directly, and offers equality and hex-string views.
 */
package com.obsadex.common.io;

import com.obsadex.common.conversion.HexConverter;

public class CRC32 {

    private int checksum;

    private CRC32() {
    }

    public CRC32(final int checksum) {
        this.checksum = checksum;
    }

    public static CRC32 calculate(final byte[] data) {
        return calculate(data, 0, data.length);
    }

    public static CRC32 calculate(final byte[] data, final int offset, final int count) {
        final java.util.zip.CRC32 _c = new java.util.zip.CRC32();

        _c.update(data, offset, count);

        CRC32 _checksum = new CRC32();

        // getValue returns the CRC in the low 32 bits of a long; the cast keeps those bits, so
        // values above Integer.MAX_VALUE become negative ints.
        _checksum.checksum = (int) _c.getValue();

        return _checksum;
    }

    /**
     * Compares raw int values; a null argument throws NullPointerException.
     */
    public boolean compare(final CRC32 checksum) {
        return (this.checksum == checksum.checksum);
    }

    public int getAsInt32() {
        return checksum;
    }

    public String getAsString() {
        return HexConverter.getHexString(checksum);
    }
}
