/*
 * Collects small writes in buf and passes them to the wrapped stream in buffer-sized blocks; pos
 * is the number of pending bytes. Writes at least as large as buf go straight through once pending
 * bytes are out of the way, and flush and close push out the pending tail and record its length in
 * flushed.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.utils.SizeUnit;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedOutputStream extends SimpleOutputStream {

    public static final int DEFAULT_BUFFER_SIZE = SizeUnit.getBufferSize();
    private final byte[] buf;
    private int pos;
    private int flushed;

    public BufferedOutputStream(final OutputStream stream) {
        super(stream);
        buf = new byte[DEFAULT_BUFFER_SIZE];
    }

    public BufferedOutputStream(final OutputStream stream, final int bufferSize) {
        super(stream);
        buf = new byte[(bufferSize < 1 ? DEFAULT_BUFFER_SIZE : bufferSize)];
    }

    @Override
    public void write(final byte[] data, int off, int len)
        throws IOException {
        if (!isOpened()) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // Pending bytes are topped up and written as a full block before any new data goes
        // straight through, so output order is kept; if the data cannot fill the gap it is only
        // appended below.
        if (pos > 0) {
            int _gap = buf.length - pos;
            if (_gap <= len) {
                System.arraycopy(data, off, buf, pos, _gap);
                super.write(buf, 0, buf.length);
                off += _gap;
                len -= _gap;
                pos = 0;
            }
        }
        // With an 8-byte buf and pos 6: len 12 copies 2, writes the 8-byte block, then writes the
        // remaining 10 directly; len 1 just lands at index 6, making pos 7.
        if (len >= buf.length) {
            super.write(data, off, len);
        } else if (len > 0) {
            System.arraycopy(data, off, buf, pos, len);
            pos += len;
        }
    }

    @Override
    public void write(final byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(final int data) throws IOException {
        if (!isOpened()) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // The block is written as soon as buf fills, so pos never equals buf.length between calls.
        buf[pos++] = (byte) data;
        if (pos == buf.length) {
            super.write(buf, 0, buf.length);
            pos = 0;
        }
    }

    @Override
    public void flush() throws IOException {
        if (!isOpened()) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        if (pos > 0) {
            super.write(buf, 0, pos);
            // flushed holds the size of the last tail written by flush or close, not a running
            // total, and is left unchanged when nothing was pending.
            flushed = pos;
            pos = 0;
        }
        super.flush();
    }

    @Override
    public void close() throws IOException {
        if (!isOpened()) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // Each step's failure is caught and collected so the wrapped stream is still closed after
        // a failed write or flush; the collected exception is rethrown at the end. The wrapped
        // stream is flushed here only when bytes were pending.
        ExceptionCollecter _ec = new ExceptionCollecter();
        if (pos > 0) {
            try {
                super.write(buf, 0, pos);
            } catch (Throwable e) {
                _ec.add(e);
            }
            try {
                super.flush();
            } catch (Throwable e) {
                _ec.add(e);
            }
            flushed = pos;
            pos = 0;
        }
        try {
            super.close();
        } catch (Throwable e) {
            _ec.add(e);
        }
        if (_ec.hasValue()) {
            throw (IOException) _ec.get();
        }
    }

    public int getFlushed() {
        return flushed;
    }
}
