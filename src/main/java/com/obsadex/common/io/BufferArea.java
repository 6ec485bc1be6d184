/*
 * Plain mutable record of one area: a used flag, a start offset and a length.
 */
package com.obsadex.common.io;

public class BufferArea {

    public boolean Used;
    public long Offset;
    public long Length;

    public BufferArea(final boolean used, final long offset, final long length) {
        this.Used = used;
        this.Offset = offset;
        this.Length = length;
    }
}
