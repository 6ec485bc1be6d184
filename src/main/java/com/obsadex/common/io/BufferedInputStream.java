/*
 * Buffers reads from the wrapped stream, serving bytes left in buf before reading more. The unread
 * window is buf from pos up to count; once buffered bytes are used up, requests at least as large
 * as buf read straight into the caller's array, and smaller ones refill buf and copy from it.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.utils.SizeUnit;

import java.io.IOException;
import java.io.InputStream;

public class BufferedInputStream extends SimpleInputStream {

    public static final int DEFAULT_BUFFER_SIZE = SizeUnit.getBufferSize();
    private final byte[] buf;
    private int count, pos;

    public BufferedInputStream(final InputStream stream) {
        super(stream);
        buf = new byte[DEFAULT_BUFFER_SIZE];
    }

    public BufferedInputStream(final InputStream stream, final int bufferSize) {
        super(stream);
        buf = new byte[(bufferSize < 1 ? DEFAULT_BUFFER_SIZE : bufferSize)];
    }

    @Override
    public int read(final byte[] data, int off, int len) throws IOException {
        if (!isOpened()) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        int _c, _n = 0;

        // Serves leftover buffered bytes first and resets both markers once the window is empty,
        // so any refill below starts at the front of buf.
        if (count > 0) {
            _c = count - pos;
            if (_c > 0) {
                _c = (_c < len ? _c : len);
                System.arraycopy(buf, pos, data, off, _c);
                _n += _c;
                off += _c;
                len -= _c;
                pos += _c;
            }
            if (pos == count) {
                count = 0;
                pos = 0;
            }
        }
        // A zero-byte underlying read returns what was gathered so far; end of stream returns -1
        // only when nothing was copied in this call.
        if (len >= buf.length) {
            while (len > 0) {
                _c = super.read(data, off, len);
                if (_c < 1) {
                    return (_c == 0 || _n > 0 ? _n : -1);
                }
                _n += _c;
                off += _c;
                len -= _c;
            }
        }
        // With an 8-byte buf and len 5: a read of 3 sets count to 3 and copies 3; a read of 5
        // fills count to 8 and copies 2 from pos 3, leaving 3 bytes buffered for the next call.
        if (len > 0) {
            while (len > 0 && count < buf.length) {
                _c = super.read(buf, count, buf.length - count);
                if (_c < 1) {
                    return (_c == 0 || _n > 0 ? _n : -1);
                }
                count += _c;
                if (len > 0) {
                    _c = (_c < len ? _c : len);
                    System.arraycopy(buf, pos, data, off, _c);
                    _n += _c;
                    off += _c;
                    len -= _c;
                    pos += _c;
                }
            }
        }
        return _n;
    }

    @Override
    public int read(final byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    /**
     * Returns the next byte as 0 to 255; when the window is empty it refills from the front of
     * buf, and an underlying read of 0 or -1 ends the loop and is reported as -1.
     */
    @Override
    public int read() throws IOException {
        if (!isOpened()) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        if (count - pos > 0) {
            return buf[pos++] & 0xff;
        }
        int _c;
        pos = count = 0;
        while (count == 0) {
            _c = super.read(buf, count, buf.length - count);
            if (_c < 1) {
                break;
            }
            count += _c;
        }
        return (count == 0 ? -1 : buf[pos++] & 0xff);
    }

}
