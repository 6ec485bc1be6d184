/*
 * Computes a running CRC-32 over each byte a caller actually reads through CountingInputStream,
 * and exposes it only once the stream is closed. Both getters throw STREAM_IS_OPENED while
 * isOpened is true, so close must come first.
 */
package com.obsadex.common.io;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.exception.CIOException;

import java.io.IOException;
import java.io.InputStream;

public class CRC32InputStream extends CountingInputStream {

    private final java.util.zip.CRC32 checksum = new java.util.zip.CRC32();

    public CRC32InputStream(final InputStream stream) {
        super(stream);
    }

    @Override
    public int read(final byte[] data, final int offset, final int count)
        throws IOException {
        int _bytesRead = super.read(data, offset, count);
        // Only the bytes actually returned are added, so end of stream and zero-length reads leave
        // the checksum unchanged.
        if (_bytesRead > 0) {
            checksum.update(data, offset, _bytesRead);
        }
        return _bytesRead;
    }

    @Override
    public int read(final byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    @Override
    public int read() throws IOException {
        int _byte = super.read();
        if (_byte > -1) {
            // update(int) uses the low eight bits, which match the 0 to 255 value returned.
            checksum.update(_byte);
        }
        return _byte;
    }

    public int getAsInt32() throws IOException {
        if (isOpened()) {
            throw CIOException.STREAM_IS_OPENED;
        }
        // The cast keeps the low 32 bits of the long value, so the result may be negative.
        return (int) checksum.getValue();
    }

    public String getAsString() throws IOException {
        if (isOpened()) {
            throw CIOException.STREAM_IS_OPENED;
        }
        return HexConverter.getHexString((int) checksum.getValue());
    }
}
