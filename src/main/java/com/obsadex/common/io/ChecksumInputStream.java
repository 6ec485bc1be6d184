/*
 * Computes a SHA-1 digest of the bytes read through CountingInputStream and returns it only after
 * the stream is closed. The digest is finalized on the first getChecksum call and cached, because
 * MessageDigest.digest resets the digest and a second call would hash nothing.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ObsadexExecutionException;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class ChecksumInputStream extends CountingInputStream {

    private static final byte[] ZERO_BYTE_TAB = new byte[0];
    private final MessageDigest digest;
    private byte[] checksum;

    public ChecksumInputStream(final InputStream stream) throws ObsadexExecutionException {
        super(stream);
        try {
            // If no SHA-1 provider is available, or anything else fails here, construction fails
            // with FUNCTION_NOT_IMPLEMENTED.
            digest = MessageDigest.getInstance("SHA-1");
        } catch (Throwable e) {
            throw CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED;
        }
    }

    @Override
    public int read(final byte[] data, final int offset, final int count)
        throws IOException {
        int _bytesRead = super.read(data, offset, count);
        if (_bytesRead > 0) {
            digest.update(data, offset, _bytesRead);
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
            // The cast keeps the low eight bits of the 0 to 255 value.
            digest.update((byte) _byte);
        }
        return _byte;
    }

    public byte[] getChecksum() throws IOException {
        if (isOpened()) {
            throw CIOException.STREAM_IS_OPENED;
        }
        if (checksum == null) {
            // When getBytesRead reports zero, the shared empty array is returned instead of the
            // digest of empty input; later calls return the same cached array.
            checksum = (getBytesRead() > 0 ? digest.digest() : ZERO_BYTE_TAB);
        }
        return checksum;
    }
}
