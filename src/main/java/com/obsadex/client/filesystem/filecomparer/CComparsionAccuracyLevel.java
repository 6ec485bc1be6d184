/*
 * Accuracy levels that PartialFileComparer maps to constants; any other value acts as HIGH.
 */
package com.obsadex.client.filesystem.filecomparer;

public final class CComparsionAccuracyLevel {

    public static final int LOW = 0;
    public static final int NORMAL = 1;
    public static final int HIGH = 2;
}
