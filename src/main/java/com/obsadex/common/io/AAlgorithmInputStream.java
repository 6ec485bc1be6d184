/*
 * Produces stream data by running a subclass's algorithm in a background task and handing its
 * output to readers. The task reads from the source stream in and writes into sOut, a synchronized
 * byte buffer; read drains sOut and, when out is set, copies each returned chunk to out as well.
 * The first read starts the task; close clears the process flag the algorithm can poll through
 * IProcessible, ends the task and closes sOut and in, leaving out open.
 */
package com.obsadex.common.io;

import com.obsadex.common.exception.CIOException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.SizeUnit;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AAlgorithmInputStream extends InputStream implements IStreamIsOpened, IProcessible {

    private final InputStream in;
    private final OutputStream out;
    private final SynchronizedBytesOutputStream sOut;
    /**
     * Guards process, which the background task reads through shouldProcess while close writes it
     * from the caller's thread.
     */
    private final Object lock;
    private boolean process;
    private Task task;
    private long bytesRead;
    private boolean opened;

    public AAlgorithmInputStream(final InputStream in, final OutputStream out, final int bufferSize) {
        this.in = in;
        this.out = out;
        sOut = new SynchronizedBytesOutputStream(new byte[bufferSize]);
        lock = new Object();
        process = true;
        opened = true;
    }

    public AAlgorithmInputStream(final InputStream in, final OutputStream out) {
        this(in, out, SizeUnit.getBufferSize());
    }

    @Override
    public boolean shouldProcess() {
        synchronized (lock) {
            return process;
        }
    }

    private void setProcess(final boolean process) {
        synchronized (lock) {
            this.process = process;
        }
    }

    /**
     * proc is this stream; its shouldProcess turns false once close runs, so the algorithm can
     * check it to stop before the source is exhausted.
     */
    public abstract void executeTask(final IProcessible proc, final InputStream in, final OutputStream out)
        throws Throwable;

    // Runs the algorithm in the background, feeding its output into sOut for read() to consume.
    private final class Task extends ATask<Void, Void, Void> {

        public Task() {
            super(0);
        }

        @Override
        protected Void run() throws Throwable {
            // The algorithm writes to sOut, not to the caller's out; out only receives bytes when
            // read hands them to a caller.
            executeTask(AAlgorithmInputStream.this, in, sOut);
            return null;
        }

        @Override
        protected void onSuccess(final Void connect, final Void result) {
            // Records the end of writing with no exception; onError records the same end but
            // passes the failure along.
            sOut.setWriteEnd(null);
        }

        @Override
        protected void onError(final Void connect, final Throwable exception) {
            sOut.setWriteEnd(exception);
        }

        @Override
        protected void onEnd() {
        }

    }

    @Override
    public int read(final byte[] data, final int offset, final int count)
        throws IOException {
        if (!opened) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // The task starts only on the first read, so constructing the stream does no work and
        // starts no thread.
        if (task == null) {
            task = new Task();
            task.execute();
        }
        int _br = sOut.readDataFromBuffer(data, offset, count);
        // Only positive counts are added and copied, so bytesRead counts bytes returned to
        // callers, not bytes consumed from in.
        if (_br > 0) {
            bytesRead += _br;
            if (out != null) {
                out.write(data, offset, _br);
            }
        }
        return _br;
    }

    @Override
    public int read(final byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are rejected; callers must use the array forms.
        throw CIOException.READ_ONE_BYTE_NOT_SUPPORTED;
    }

    @Override
    public void close() throws IOException {
        if (!opened) {
            throw CIOException.STREAM_IS_CLOSED;
        }
        // The flag is cleared before the task is ended so a running algorithm sees shouldProcess
        // return false.
        setProcess(false);
        if (task != null) {
            task.end(null);
            task = null;
        }
        // Failures reported by Stream.close are gathered and the collected one is rethrown as an
        // IOException after opened is cleared, so a second close throws STREAM_IS_CLOSED either
        // way.
        ExceptionCollecter _ec = new ExceptionCollecter()
            .add(Stream.close(sOut))
            .add(Stream.close(in));
        opened = false;
        if (_ec.hasValue()) {
            throw (IOException) _ec.get();
        }
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public boolean isOpened() {
        return opened;
    }
}
