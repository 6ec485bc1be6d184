/*
 * Passes writes on to CountingOutputStream and adds the same bytes to a CRC-32, which can be read
 * only after the stream is closed.
 */
package com.obsadex.common.io;

import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.exception.CIOException;
import com.obsadex.common.utils.ByteTool;

import java.io.IOException;
import java.io.OutputStream;

public class CRC32OutputStream extends CountingOutputStream {

    private final java.util.zip.CRC32 checksum = new java.util.zip.CRC32();

    public CRC32OutputStream(final OutputStream stream) {
        super(stream);
    }

    @Override
    public void write(final byte[] data, final int offset, final int count)
        throws IOException {
        // The checksum is updated only after the write returns, so bytes from a write that throws
        // are not included.
        super.write(data, offset, count);
        checksum.update(data, offset, count);
    }

    @Override
    public void write(final byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(final int data) throws IOException {
        super.write(data);
        checksum.update(ByteTool.sByte(data));
    }

    /**
     * Throws STREAM_IS_OPENED until close has run, matching the input-side variant.
     */
    public int getAsInt32() throws IOException {
        if (isOpened()) {
            throw CIOException.STREAM_IS_OPENED;
        }
        return (int) checksum.getValue();
    }

    public String getAsString() throws IOException {
        if (isOpened()) {
            throw CIOException.STREAM_IS_OPENED;
        }
        return HexConverter.getHexString((int) checksum.getValue());
    }
}
