/*
 * Static helpers for blocking stream I/O: filling a byte range from an InputStream, copying a
 * bounded or unbounded number of bytes through a caller's buffer to an optional OutputStream,
 * writing an array in chunks, and closing a Closeable while returning its failure rather than
 * throwing it. The methods keep no shared state, so they can be called in any order.
 */
package com.obsadex.common.utils;

import com.obsadex.common.io.IStreamIsOpened;
import com.obsadex.common.referencedatatypes.R_int;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Stream {

    /**
     * Keeps calling read until count bytes have arrived or the stream ends, placing each chunk
     * right after the previous one. The read holder carries the running total, so a short count
     * shows that the stream ended. E.g. count 10 served as reads of 6 and then 4 fills
     * offset..offset+9 and returns 10.
     */
    public static final int readBlock(
            final InputStream in, //
            final byte[] buffer, //
            final int offset, //
            final int count, //
            final R_int read//
    ) //
            throws IOException {

        read.set(0);
        int _btr = count;
        while (_btr > 0) {
            final int _br = in.read(buffer, offset + read.get(), _btr);
            if (_br < 0) {
                break;
            }
            _btr -= _br;
            read.set(read.get() + _br);
        }

        return read.get();
    }

    public static final int readBlock(
            final InputStream in, //
            final byte[] buffer, //
            final int offset, //
            final int count //
            ) //
            throws IOException {
        return readBlock(in, buffer, offset, count, new R_int());
    }

    public static final long readAndWrite(//
            final InputStream in, //
            final long bytesToRead, //
            final byte[] buffer, //
            final OutputStream out /*Nullable*/ //
    ) //
            throws IOException {
        if (in == null) {
            return -1L;
        }
        if (buffer == null || buffer.length == 0) {
            throw new IOException("Buffer is null or empty");
        }

        final int _buffSize = buffer.length;
        long _tBleft;
        int _bRead;
        long _tBRead = 0;
        while (true) {
            // A bytesToRead of -1 means copy until end of stream; otherwise this is the remaining
            // quota, and the loop stops once it reaches zero.
            _tBleft = (bytesToRead == -1) ? Long.MAX_VALUE : bytesToRead - _tBRead;
            if (_tBleft <= 0) {
                break;
            }
            // The int cast cannot overflow because the length is the smaller of the buffer size
            // and the remaining quota: a 4096-byte buffer with 10000 to copy asks for 4096, 4096,
            // then 1808.
            _bRead = in.read(buffer, 0, (int) (_buffSize < _tBleft ? _buffSize : _tBleft));
            if (_bRead < 0) {
                //eof 'should' has been reached, so break
                break;
            }
            if (out != null) {
                out.write(buffer, 0, _bRead);
            }
            _tBRead += _bRead;
        }

        return _tBRead;
    }

    public static final void readAndWrite(//
            final byte[] data, //
            final int offset, //
            final int count, //
            final int bufferSize, //
            final OutputStream out /*Nullable*/ //
    ) //
            throws IOException {

        if (data == null || out == null) {
            return;
        }

        int _bWrite;
        int _bLeft = count;
        while (_bLeft > 0) {
            _bWrite = _bLeft < bufferSize ? _bLeft : bufferSize;
            // offset + count - _bLeft is the start of the first byte not yet written.
            out.write(data, offset + count - _bLeft, _bWrite);
            _bLeft -= _bWrite;
        }
    }

    /**
     * Returns the failure instead of throwing it, wrapping any non-IOException throwable. Returns
     * null on success, for a null argument, or when an IStreamIsOpened reports it is not open.
     */
    public static final IOException close(final Closeable stream) {
        if (stream == null) {
            return null;
        }

        try {
            if (stream instanceof IStreamIsOpened) {
                if (((IStreamIsOpened) stream).isOpened()) {
                    stream.close();
                }
            } else {
                stream.close();
            }
        } catch (final Throwable e) {
            return e instanceof IOException ? (IOException) e : new IOException(ExceptionTool.firstToString(e));
        }

        return null;
    }
}
