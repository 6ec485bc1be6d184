/*
 * Holds a 64-bit value as two signed 32-bit halves for JNA, laid out low part first to match the
 * native layout. getLength rebuilds the long by shifting HighPart left 32 and ORing in LowPart.
 * The long constructor splits a value the same way: 4294967301 gives LowPart 5 and HighPart 1. The
 * no-argument constructor is the one an output buffer uses, for example when DeviceIoControl fills
 * it.
 */
package com.obsadex.common.utils.system.posix.jna.windows;

import com.obsadex.common.utils.ByteTool;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class LARGE_INTEGER extends Structure {

    public LARGE_INTEGER() {

    }
    @SuppressWarnings("SameParameterValue")
    public LARGE_INTEGER(long value) {

        this.LowPart = (int) (value);
        this.HighPart = (int) (value >> 32);
    }

    @SuppressWarnings("SameParameterValue")
    public LARGE_INTEGER(int lowPart, int highPart) {

        this.LowPart = lowPart;
        this.HighPart = highPart;
    }
    @Override
    protected List<String> getFieldOrder() {
        return FIELDS;
    }
    private static final List<String> FIELDS = Arrays.asList( "LowPart", "HighPart");

    public int LowPart;
    public int HighPart;

    public long getLength() {

        // Combine to 64 bit value (2^32 - 1 is the max value - so we need a long anyway)
        long value = ((ByteTool.uInt32(this.HighPart)) << 32) |
                ((ByteTool.uInt32(this.LowPart)));
        return value;
    }

    @Override
    public String toString() {
        return  "Value: " + this.getLength() + ", High: " + this.HighPart + ", Low: " + this.LowPart;
    }
}
