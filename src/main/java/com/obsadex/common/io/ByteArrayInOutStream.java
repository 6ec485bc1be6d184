/*
 * Turns the bytes written so far into a ByteArrayInputStream over the same array, then drops this
 * stream's own reference to buf.
 */
package com.obsadex.common.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ByteArrayInOutStream extends ByteArrayOutputStream {

    public ByteArrayInputStream getInputStream() {
        ByteArrayInputStream _in = new ByteArrayInputStream(buf, 0, count);
        buf = null;
        return _in;
    }

    /**
     * Returns the internal array itself, which may be longer than the written count and is null
     * after getInputStream.
     */
    public byte[] getBuffer() {
        return buf;
    }
}
