package com.obsadex.client.net.storage.helper;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.storage.PartialContentUtil;
import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.BytesOutputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SizeUnit;
import com.obsadex.common.utils.Stream;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to download complete Block with multiple threads (if enough memory is
 * available) and direct (if only small memory is available)
 *
 */
public class DownloadBlockMulti {

    //
    // Static Members
    //

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadBlockMulti.class.getName());

    //
    // Members
    //

    /**
     * Id for a new Task
     */
    private final int id;

    /**
     * Session from which the data needs to be downloaded
     */
    private final SessionHelper session;

    /**
     * Type of data to download
     */
    private final int dataType;

    /**
     * Total size of the Block to download
     */
    private final long totalSize;

    /**
     * Writer, where the read data needs to be written to
     */
    private final OutputStream writer;

    /**
     * Optional Listener or <code>null</code>
     */
    private final ADownloadListener listener;

    /**
     * Special DataInfo, to identify the Data Block in the Session
     */
    private final DataBlockInfo dataBlockInfo;

    /**
     * Special storage properties, to provide additional data to the Storage.
     * <code>null</code> is possible, too.
     */
    private final StorageProperties storageProperties;

    //
    // Constructors
    //

    /**
     * Constructor to create a new Instance of this Class
     *
     * @param id                Id for a new Task
     * @param session           Session from which the data needs to be
     *                          downloaded
     * @param dataType          Type of data to download
     * @param totalSize         Total size of the Block to download
     * @param writer            Writer, where the read data needs to be written to
     * @param listener          Optional Listener or <code>null</code>
     * @param dataBlockInfo     Special DataInfo, to identify the Data Block in
     *                          the Session
     * @param storageProperties Special storage properties, to provide
     *                          additional data to the Storage. <code>null</code>
     *                          is possible, too.
     */
    public DownloadBlockMulti(final int id, final SessionHelper session, final int dataType, final long totalSize,
                              final OutputStream writer, final ADownloadListener listener,
                              final DataBlockInfo dataBlockInfo, final StorageProperties storageProperties) {
        this.id = id;
        this.session = session;
        this.dataType = dataType;
        // A negative totalSize means the size is unknown; run() then always takes the direct path.
        this.totalSize = totalSize;
        this.writer = writer;
        this.listener = listener;
        this.dataBlockInfo = dataBlockInfo;
        this.storageProperties = storageProperties;
    }

    //
    // Inner Classes
    //

    /**
     * Class for downloading parts of the Block with a single thread
     */
    private static final class Downloader extends ATask<ATask<?, ?, BytesOutputStream>, Void, Boolean> {

        /**
         * Session from which the data needs to be downloaded
         */
        private final SessionHelper session;

        /**
         * Buffer to use to store downloaded data
         */
        private final byte[] buffer;

        /**
         * Type of data to download
         */
        private final int dataType;

        /**
         * Index of the task in the downloaders array
         */
        private final int index;

        /**
         * Count of tasks used for the downloading
         */
        private final int taskCount;

        /**
         * Count of parts to download
         */
        private final int partCount;

        /**
         * Size of a single part to download
         */
        private final int partSize;

        /**
         * Size of last part with some different size to download
         */
        private final int lastPartSize;

        /**
         * OPTIONAL Part Listener or <code>null</code>
         */
        private final AProgressListener listener;

        /**
         * Special DataInfo, to identify the Data Block in the Session
         */
        private final DataBlockInfo dataBlockInfo;

        /**
         * Special storage properties, to provide additional data to the
         * Storage. <code>null</code> is possible, too.
         */
        private final StorageProperties storageProperties;

        /**
         * Constructor to create a new Instance of this Task
         *
         * @param id                Id of the new Task
         * @param session           {@see #session}
         * @param buffer            {@see #buffer}
         * @param dataType          {@see #dataType}
         * @param index             {@see #index}
         * @param taskCount         {@see #taskCount}
         * @param partCount         {@see #partCount}
         * @param partSize          {@see #partSize}
         * @param lastPartSize      {@see #lastPartSize}
         * @param listener          OPTIONAL Part Listener or <code>null</code>
         * @param dataBlockInfo     {@see #dataBlockInfo}
         * @param storageProperties Special storage properties, to provide
         *                          additional data to the Storage.
         *                          <code>null</code> is possible, too.
         */
        public Downloader(final int id, final SessionHelper session, final byte[] buffer, final int dataType,
                          final int index, final int taskCount, final int partCount, final int partSize,
                          final int lastPartSize, final AProgressListener listener, final DataBlockInfo dataBlockInfo,
                          final StorageProperties storageProperties) {
            super(id);
            this.session = session;
            this.buffer = buffer;
            this.dataType = dataType;
            this.index = index;
            this.taskCount = taskCount;
            this.partCount = partCount;
            this.partSize = partSize;
            this.lastPartSize = lastPartSize;
            this.listener = listener;
            this.dataBlockInfo = dataBlockInfo;
            this.storageProperties = storageProperties;
        }

        /* (non-Javadoc)
         * @see com.obsadex.common.utils.ATask#run()
         */
        @Override
        protected Void run() throws Throwable {
            // This stream starts on this task's own buffer, but the consumer swaps its backing
            // array after every part, so later parts land in whichever array was handed back.
            BytesOutputStream _buffer = new BytesOutputStream(this.buffer);
            // Parts are dealt out round-robin by stride taskCount. With 3 tasks and 7 parts, task
            // 0 gets parts 0, 3 and 6, task 1 gets 1 and 4, and task 2 gets 2 and 5. The consumer
            // visits slots in the same order, so the output stays in part order.
            for (int i = this.index; i < this.partCount; i += this.taskCount) {
                if (HttpClient.DEBUG)
                    LOGGER.debug("THREAD: {}, PART: {}, SIZE: {} > READ BEGIN", this.index, i,
                            (i < this.partCount - 1 ? this.partSize : this.lastPartSize));
                // Rewind to position zero so that the position after the read is exactly the byte
                // count of this part.
                _buffer.reset();
                // The long cast keeps i * partSize from overflowing int. Only the final part uses
                // lastPartSize.
                RestoreHelper.downloadBlock(getId(), this.session, this.dataType, _buffer, this.listener,
                        (i < this.partCount - 1 ? this.partSize : this.lastPartSize), false,
                        (i * (long) this.partSize), this.dataBlockInfo, this.storageProperties, 1);
                if (HttpClient.DEBUG)
                    LOGGER.debug("THREAD: {}, PART: {}, SIZE: {} > READ END", this.index, i,
                            (i < this.partCount - 1 ? this.partSize : this.lastPartSize));

                // Hand over the filled stream, then block until the consumer has swapped in a free
                // array. A true result from waitForWake ends the loop early.
                getConnection().wake(_buffer);
                if (waitForWake())
                    break;
            }
            return null;
        }

        /* (non-Javadoc)
         * @see com.obsadex.common.utils.ATask#onSuccess()
         */
        @Override
        protected void onSuccess(final ATask<?, ?, BytesOutputStream> connect, final Void result) {
            // A null payload tells the waiting consumer that this task has no more parts.
            connect.wake((BytesOutputStream) null);
        }

        /* (non-Javadoc)
         * @see com.obsadex.common.utils.ATask#onError(java.lang.Throwable)
         */
        @Override
        protected void onError(final ATask<?, ?, BytesOutputStream> connect, final Throwable exception) {
            // The error is forwarded to the consumer, which rethrows it from getWakeException.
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

    //
    // Methods
    //

    /**
     * Method to start downloading the data directly
     *
     * @param taskMemoryMax {@see RestoreHelper#getMaxTasksMemory}
     * @param taskCountMax  {@see RestoreHelper#getMaxTasksCount}
     * @throws NetException    If a Network Error occurs
     * @throws ObsadexException If the requested functionality cannot be fulfilled
     */
    private void downloadDirect(final int taskMemoryMax, final int taskCountMax) throws NetException, ObsadexException {
        /*
         * The maximum part size is the maximum integer
         */
        final boolean _totalSizeUnknown = (this.totalSize < 0);
        int _partCount;
        int _partSize;
        int _partSizeLast;
        int _tries;

        // With an unknown size there is no part count. Reads use the largest int size, and the
        // loop ends only on an empty read.
        if (_totalSizeUnknown) {
            _partCount = -1;
            _partSize = Integer.MAX_VALUE;
            _partSizeLast = _partSize;
            _tries = RestoreHelper.getTries();
        } else {
            // One direct part can be at most Integer.MAX_VALUE bytes, because part sizes are ints.
            final int _partSizeMax = Integer.MAX_VALUE;
            _partCount = PartialContentUtil.getPartsCount(this.totalSize, _partSizeMax);
            _partSize = PartialContentUtil.getPartSize(this.totalSize, _partSizeMax, true);
            _partSizeLast = PartialContentUtil.getLastPartSize(this.totalSize, _partSizeMax);

            /*
             * The amount of tries needs to be calculated to ensure to re-read
             * data with a certain optimal number of tasks
             */
            final int _partSizeMaxB = ((5) * 1024 * 1024); // 5 MB
            // This is the same part-size cap as downloadBuffers: at most 5 MB or taskMemoryMax,
            // whichever is smaller.
            int _partSizeMaxB0 = taskMemoryMax < _partSizeMaxB ? taskMemoryMax : _partSizeMaxB;
            // Below 2 MB total, the cap drops to half the total (at least 1 byte). For example,
            // 1048576 bytes gives a cap of 524288. The int cast is safe here because such totals fit in an int.
            int _partSizeMaxB1 = this.totalSize < (2 * 1024 * 1024) ? Math.max(1, (int) this.totalSize / 2) : _partSizeMaxB0;

            final int _partSizeB = PartialContentUtil.getPartSize(this.totalSize,
                    _partSizeMaxB0 < _partSizeMaxB1 ? _partSizeMaxB0 : _partSizeMaxB1);
            final int _partCountB = PartialContentUtil.getPartsCount(this.totalSize, _partSizeB);

            // Tries scale with how many buffered parts fit into one direct part. If the buffered
            // layout gives 4 parts and the direct one 1, tries is 4. This is integer division.
            _tries = _partCountB / _partCount;
        }

        if (HttpClient.DEBUG) {
            LOGGER.debug("WRITE MODE: DIRECT");
            LOGGER.debug("TOTAL DOWNLOAD SIZE: " + this.totalSize);
            LOGGER.debug("PARTS: {}, PART SIZE: {}, LAST PART SIZE: {}", _partCount, _partSize, _partSizeLast);
            LOGGER.debug("T_C_MAX: {}, TRIES: {}", taskCountMax, _tries);
        }

        // Listener init
        if (this.listener != null)
            this.listener.initPartsListeners(1);

        /*
         * In case the total size is unknown, parts are read until no more data
         * is returned; the offset is the count of bytes read so far.
         */
        long _tbr = 0;

        // For a known size, this loops over _partCount parts. For an unknown size, it loops until
        // a read returns no bytes.
        for (int i = 0; (i < _partCount || _totalSizeUnknown); i++) {
            if (HttpClient.DEBUG)
                LOGGER.debug("PART: {}, SIZE: {} > READ BEGIN", i, (i < _partCount - 1 ? _partSize : _partSizeLast));
            // For a known size, the offset is i * partSize. For an unknown size, it is the running
            // byte total, because part sizes are not fixed. The single part listener at index 0 is
            // used for every part.
            final long _br = RestoreHelper.downloadBlock(this.id, this.session, this.dataType, this.writer,
                    this.listener == null ? null : this.listener.getPartListener(0),
                    (i < _partCount - 1 ? _partSize : _partSizeLast), _totalSizeUnknown,
                    (_totalSizeUnknown ? _tbr : (i * (long) _partSize)), this.dataBlockInfo, this.storageProperties,
                    _tries);
            if (HttpClient.DEBUG)
                LOGGER.debug("PART: {}, SIZE: {} > READ END", i, (i < _partCount - 1 ? _partSize : _partSizeLast));
            // Stop as soon as no more data was read
            if (_br < 1)
                break;
            // The running total is only used as the offset when the size is unknown.
            _tbr += _br;
        }
    }

    /**
     * Method to start downloading the data with multiple tasks and shared
     * buffers
     *
     * @param taskMemoryMax Max overall memory size to spend for tasks
     * @param taskCountMax  Max number of parallel read parts
     * @throws Throwable If an error occurs
     */
    private void downloadBuffers(final int taskMemoryMax, final int taskCountMax) throws Throwable {
        /*
         * The maximum part size is not more than the maximum task memory or
         *  5 MB (whatever is smaller)
         */
        final int _partSizeMax = ((5) * 1024 * 1024);
        // The part size is capped at 5 MB or taskMemoryMax, whichever is smaller.
        int _partSizeMax0 = taskMemoryMax < _partSizeMax ? taskMemoryMax : _partSizeMax;
        // Below 2 MB total, the cap is half the total, so even small blocks yield at least two
        // parts for parallel download; a 1-byte block is one part.
        int _partSizeMax1 = this.totalSize < (2 * 1024 * 1024) ? Math.max(1, (int) this.totalSize / 2) : _partSizeMax0;

        final int _partSize = PartialContentUtil.getPartSize(this.totalSize,
                _partSizeMax0 < _partSizeMax1 ? _partSizeMax0 : _partSizeMax1);
        final int _partSizeLast = PartialContentUtil.getLastPartSize(this.totalSize, _partSize);
        final int _partCount = PartialContentUtil.getPartsCount(this.totalSize, _partSize);
        // The task count is limited by memory, by taskCountMax and by the part count. For example,
        // 32 MB of memory with 5 MB parts allows 6 tasks. A taskCountMax of 4 then gives 4, and 3
        // parts give 3. Anything below 2 falls back to a single task.
        final int _taskCountOptimal = taskMemoryMax / _partSize;
        final int _taskCountCalculated = taskCountMax < _taskCountOptimal ? taskCountMax : _taskCountOptimal;
        int _taskCount = (_taskCountCalculated >= 2 && _partCount >= 2)
                ? (_partCount <= _taskCountCalculated ? _partCount : _taskCountCalculated)
                : 1;

        if (HttpClient.DEBUG) {
            LOGGER.debug("WRITE MODE: BUFFERS");
            LOGGER.debug("PARTS: {}, PART SIZE: {}, LAST PART SIZE: {}", _partCount, _partSize, _partSizeLast);
            LOGGER.debug("T_M_MAX: {}, T_C_MAX: {}, T_C_O: {}, T_C_C: {}, THREADS: {}", taskMemoryMax, taskCountMax,
                    _taskCountOptimal, _taskCountCalculated, _taskCount);
        }

        // Listener init
        if (this.listener != null)
            this.listener.initPartsListeners(_taskCount);

        /*
         * Create buffers
         */
        byte[] _b;
        try {
            // One spare buffer exists beyond the per-task buffers, so in total taskCount + 1
            // buffers of partSize are held. Without the spare, no buffer is free to swap in.
            _b = new byte[_partSize];
        } catch (Throwable e) {
            throw new RuntimeException("Can not allocate helper buffer: " + _partSize);
        }

        int _c = 0;
        final List<byte[]> _bs = new LinkedList<>();
        for (int i = 0; i < _taskCount; i++)
            try {
                // Throwable is caught so that an OutOfMemoryError only limits parallelism instead
                // of failing the download.
                _bs.add(new byte[_partSize]);
                _c++;
            } catch (Throwable e) {
                LOGGER.error(ExceptionTool.toString(e, '\n'));
                break;
            }
        if (_c == 0)
            throw new RuntimeException("Can not allocate any download buffer");

        // Info in case not enough buffers could be allocated
        if (_c < _taskCount) {
            LOGGER.warn("Can not allocate all download buffers! Allocated " + _c + " of " + _taskCount);
            // This must shrink before the Downloaders are built, because taskCount is their
            // stride. A stale value would skip parts.
            _taskCount = _c;
        }

        /*
         * Create Connections to read data and store using the above buffers
         */
        @SuppressWarnings("unchecked")
        final TaskGeneric<BytesOutputStream>[] _ws = new TaskGeneric[_taskCount];
        final Downloader[] _ds = new Downloader[_taskCount];
        for (int taskIndex = 0; taskIndex < _taskCount; taskIndex++) {
            _ws[taskIndex] = new TaskGeneric<>();
            // Each task gets its own buffer and its own part listener by index.
            _ds[taskIndex] = new Downloader(this.id, this.session, _bs.get(taskIndex), this.dataType, taskIndex,
                    _taskCount, _partCount, _partSize, _partSizeLast,
                    this.listener == null ? null : this.listener.getPartListener(taskIndex), this.dataBlockInfo,
                    this.storageProperties);
            _ds[taskIndex].connect(_ws[taskIndex]);
            _ds[taskIndex].execute();
        }

        try {
            final int _s = SizeUnit.getBufferSize();
            // Part partIndex always comes from slot partIndex % taskCount, which matches the
            // Downloader stride, so the writer receives the bytes in order.
            for (int partIndex = 0, slot = 0; partIndex < _partCount; partIndex++) {
                final BytesOutputStream _d = _ws[slot].waitForWake();
                final Throwable _e = _ws[slot].getWakeException();

                // The first failing task aborts the whole download. The finally block then ends
                // the other tasks.
                if (_e != null)
                    throw _e;

                // Swap arrays: the downloader's stream receives the spare, and the filled array
                // becomes the new spare. The swap must precede the wake, or the downloader could
                // overwrite bytes not yet written.
                final byte[] _b0 = _d.getBuffer();
                final int _p0 = _d.getPosition();
                _d.setBuffer(_b);
                _b = _b0;

                // Let this task fetch its next part while this thread writes the current one.
                _ds[slot].wake(false);

                // Only the first _p0 bytes hold data for this part.
                Stream.readAndWrite(_b0, 0, _p0, _s, this.writer);

                // Advance to the next slot, wrapping back to zero after the last task.
                slot = ((++slot == _taskCount) ? 0 : slot);
            }
        } finally {
            // This runs on success and on error, so no task stays blocked in waitForWake.
            for (final Downloader _t : _ds)
                _t.end(true);
        }
    }

    /**
     * The actual download Method
     *
     * @throws Throwable If an error occurs
     */
    public void run() throws Throwable {
        final int _taskMemoryMax = RestoreHelper.getMaxTasksMemory();
        final int _taskCountMax = RestoreHelper.getMaxTasksCount();

        // Parallel buffers need at least 2 tasks and a known size. Otherwise data is streamed
        // straight to the writer.
        if ((_taskCountMax < 2) || (this.totalSize < 0))
            downloadDirect(_taskMemoryMax, _taskCountMax);
        else
            downloadBuffers(_taskMemoryMax, _taskCountMax);
    }

}
