/*
 * Shared constants: the byte sizes of short, int and long, sentinel integers, the empty and
 * "UNKNOWN" strings, an all-zero UUID and a charset name.
 */
package com.obsadex.common.utils;

import java.util.UUID;

public final class Value {

    public static final int SHORT_SIZE = 2;

    public static final int INT_SIZE = 4;

    public static final int LONG_SIZE = 8;

    public static final int INVALID = -1;
    public static final int ZERO = 0;
    public static final int ONE = 1;

    public static final String EMPTY = "";

    public static final String EMPTY_UUID_STRING = "00000000-0000-0000-0000-000000000000";
    public static final UUID EMPTY_UUID = UUID.fromString(EMPTY_UUID_STRING);

    public static final String UNKNOWN = "UNKNOWN";

    public static final String UTF8 = "UTF8";
}
