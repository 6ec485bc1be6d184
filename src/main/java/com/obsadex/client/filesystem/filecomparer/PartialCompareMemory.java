/*
 * Reusable working memory for PartialFileComparer: a read buffer and a table counting header
 * words, both cleared at every comparison.
 */
package com.obsadex.client.filesystem.filecomparer;

import com.obsadex.client.filesystem.Constants;

public final class PartialCompareMemory {

    public static final int         MAX_VALUE   = 65536;

    /**
     * One row per unsigned 16-bit value; 512 columns cover headers of up to 1024 bytes; 65536 ×
     * 512 chars take 64 MiB.
     */
    private final char[][]          headers     = new char[MAX_VALUE][512];
    private final byte[]            buffer      = new byte[Constants.PARTIAL_COMPARE_BUFFER_SIZE];

    public int getBufferSize() {
        return buffer.length;
    }
    
    public char[][] getHeaders() {
        return headers;
    }
    
    public byte[] getBuffer() {
        return buffer;
    }
}
