/*
 * Integer codes for the two comparison kinds: whole-file checksum or partial block matching.
 */
package com.obsadex.client.filesystem.filecomparer;

public final class CComparsionMode {

    public static final int CHECKSUM = 0;
    public static final int PARTIAL = 1;
}
