/*
 * Writes bytes into a fixed-size array at position and never grows it; a write that would pass the
 * array's end throws IndexOutOfBoundsException before copying anything. A null buffer means
 * closed: writes and close throw STREAM_IS_CLOSED, while clear, reinitialize and setBuffer replace
 * the array without that check. Results are read back through getBuffer and getPosition.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;

import java.io.IOException;
import java.io.OutputStream;

public class BytesOutputStream extends OutputStream implements IStreamIsOpened {

    protected byte[] buffer;
    protected int position;

    public BytesOutputStream(final int size) {
        buffer = new byte[size];
    }

    public BytesOutputStream(final byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Leaves buffer null, so the stream starts closed until reinitialize or setBuffer supplies an
     * array.
     */
    public BytesOutputStream() {
    }

    @Override
    public void write(final byte[] data, final int offset, final int count)
        throws IOException {
        if (buffer == null) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // With a 10-byte buffer at position 8, a 3-byte write gives 11, which exceeds 10, so it
        // throws and position stays at 8.
        if (position + count > buffer.length) {
            throw new IndexOutOfBoundsException();
        }
        System.arraycopy(data, offset, buffer, position, count);
        position += count;
    }

    @Override
    public void write(final byte[] data) throws IOException {
        if (buffer == null) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        if (position + data.length > buffer.length) {
            throw new IndexOutOfBoundsException();
        }
        System.arraycopy(data, 0, buffer, position, data.length);
        position += data.length;
    }

    @Override
    public void write(final int data) throws IOException {
        if (buffer == null) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        if (position + 1 > buffer.length) {
            throw new IndexOutOfBoundsException();
        }
        buffer[position] = (byte) data;
        ++position;
    }

    @Override
    public void close() throws IOException {
        if (buffer == null) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // close and clear both drop the array; close differs only in throwing when the stream is
        // already closed.
        buffer = null;
        position = 0;
    }

    public void clear() {
        buffer = null;
        position = 0;
    }

    /**
     * Keeps the array and its contents and only rewinds, so later writes overwrite earlier bytes.
     */
    public final void reset() {
        position = 0;
    }

    public final void reinitialize(final int size) {
        buffer = new byte[size];
        position = 0;
    }

    public final int getSize() {
        if (buffer == null) {
            return 0;
        }
        return buffer.length;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    /**
     * Passing null closes the stream.
     */
    public final void setBuffer(final byte[] buffer) {
        this.buffer = buffer;
        position = 0;
    }

    public final int getPosition() {
        return position;
    }

    public final boolean isOpened() {
        return (buffer != null);
    }
}
