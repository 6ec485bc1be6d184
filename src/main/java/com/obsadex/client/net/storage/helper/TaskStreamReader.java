package com.obsadex.client.net.storage.helper;

import com.obsadex.common.io.BytesOutputStream;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.Stream;

import java.io.InputStream;

/**
 * Class is able to provide shared buffers with up to <code>block size</code> bytes. Each buffer is passed together
 * with the count of bytes it contains.
 *
 */
public class TaskStreamReader extends ATask<ATask<?, ?, Object[]>, Void, Boolean> {

    //
    // Members
    //

    /**
     * The stream, where the read bytes needs to be taking from
     */
    private final InputStream stream;

    /**
     * The maximum buffer size to use for reading
     */
    private final int blockSize;

    //
    // Constructor
    //

    /**
     * Constructor to create a new Instance of this Class
     *
     * @param stream    The stream, where the read bytes needs to be taking from
     * @param blockSize The maximum buffer size to use for reading
     */
    public TaskStreamReader(final InputStream stream, final int blockSize) {
        super(0);
        this.stream = stream;
        this.blockSize = blockSize;
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#run()
     */
    @Override
    protected Void run() throws Throwable {
        // Two block-sized arrays alternate. One is filled while the connection works on the other.
        final BytesOutputStream _out = new BytesOutputStream(this.blockSize);
        byte[] _additional = new byte[this.blockSize];
        final byte[] _bufferR = new byte[1024];
        // Each round reads up to blockSize bytes. The loop stops on the first round that yields no
        // bytes.
        while (Stream.readAndWrite(this.stream, this.blockSize, _bufferR, _out) >= 1) {
            final byte[] _buffer = _out.getBuffer();
            final int _bSize = _out.getPosition();
            // The spare is swapped in before waking the connection, so the next read never writes
            // into the array just handed out.
            _out.setBuffer(_additional);
            // The payload is the array plus its valid byte count, since the array may be only
            // partly filled.
            getConnection().wake(new Object[]{_buffer, _bSize});
            if (waitForWake())
                break;

            // After the wake, the handed-out array becomes the spare for the following round.
            _additional = _buffer;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#onSuccess()
     */
    @Override
    protected void onSuccess(final ATask<?, ?, Object[]> connect, final Void result) {
        // A null payload marks the end of the stream for the connection.
        connect.wake((Object[]) null);
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#onError(java.lang.Throwable)
     */
    @Override
    protected void onError(final ATask<?, ?, Object[]> connect, final Throwable exception) {
        connect.wake(exception);
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#onEnd()
     */
    @Override
    protected void onEnd() {
        // Nothing to do
    }

}
