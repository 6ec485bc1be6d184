package com.obsadex.client.net.storage.helper;

import com.obsadex.client.filesystem.PartialFileWriter;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.io.BytesOutputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SizeUnit;
import com.obsadex.common.utils.Stream;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Class to download partial Blocks with multiple threads, as far as enough
 * memory is available
 *
 */
public class DownloadPartialBlocksMulti {

    //
    // Static Members
    //

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadPartialBlocksMulti.class.getName());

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

    // Data required within the Storage
    /**
     * Size of the description of the data block
     */
    private final long[] descSizes;

    /**
     * Size of the data block
     */
    private final long[] dataSizes;

    /**
     * UUID for the data block
     */
    private final UUID[] dataBlockUIDs;

    /**
     * Container of the user
     */
    private final String userContainerName;

    /**
     * Writer, where the read data needs to be written to
     */
    private final PartialFileWriter writer;

    // Optional Downloader Listener
    /**
     * Optional Listener or <code>null</code>
     */
    private final ADownloadListener listener;

    // Special storage properties
    /**
     * Special storage properties, to provide additional data to the Storage.
     * <code>null</code> is possible, too.
     */
    private final StorageProperties storageProperties;

    /**
     * Total space needed to store all blocks.
     */
    private final long totalSize;

    //
    // Constructors
    //

    /**
     * Constructor to create a new Instance of this Class
     *
     * @param id                Id for a new Task
     * @param session           Session from which the data needs to be
     *                          downloaded
     * @param descSizes         An array with all description sizes
     * @param dataSizes         An array with all data sizes
     * @param dataBlockUIDs     An array with all block UIDs
     * @param userContainerName A String with the user container name
     * @param writer            Writer, where the read data needs to be written
     *                          to
     * @param listener          Optional Listener or <code>null</code>
     * @param storageProperties Special storage properties, to provide
     *                          additional data to the Storage. <code>null</code>
     *                          is possible, too.
     */
    public DownloadPartialBlocksMulti(final int id, final SessionHelper session, final long[] descSizes,
                                      final long[] dataSizes, final UUID[] dataBlockUIDs, final String userContainerName,
                                      final PartialFileWriter writer, final ADownloadListener listener,
                                      final StorageProperties storageProperties) {
        this.id = id;
        this.session = session;
        this.descSizes = descSizes;
        this.dataSizes = dataSizes;
        this.dataBlockUIDs = dataBlockUIDs;
        this.userContainerName = userContainerName;
        this.writer = writer;
        this.listener = listener;
        this.storageProperties = storageProperties;

        // The total is the sum of all data sizes, without description sizes. An empty array gives
        // 0.
        long _dSize = 0;
        for (long _dS : dataSizes)
            _dSize += _dS;
        this.totalSize = _dSize;
    }

    //
    // Inner Classes
    //

    /**
     * Task Result Class
     */
    private static final class DownloaderR {
        /**
         * One instance per task is reused for every block. The consumer reads it between the wake
         * and its own wake back.
         */
        private PartialDataDescription desc;
        private BytesOutputStream buffer;
    }

    /**
     * Class for downloading partial Blocks with a single thread
     */
    private static final class Downloader extends ATask<ATask<?, ?, DownloaderR>, Void, Boolean> {

        /**
         * Session from which the data needs to be downloaded
         */
        private final SessionHelper session;

        /**
         * Buffer to use to store downloaded data
         */
        private final byte[] buffer;

        /**
         * Index of the task in the downloaders array
         */
        private final int index;

        /**
         * Count of tasks used for the downloading
         */
        private final int taskCount;

        // Data required within the Storage
        /**
         * Size of the description of the data block
         */
        private final long[] descSizes;

        /**
         * Size of the data block
         */
        private final long[] dataSizes;

        /**
         * UUID for the data block
         */
        private final UUID[] dataBlockUIDs;

        /**
         * Container of the user
         */
        private final String userContainerName;

        /**
         * OPTIONAL Part Listener or <code>null</code>
         */
        private final AProgressListener listener;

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
         * @param index             {@see #index}
         * @param taskCount         {@see #taskCount}
         * @param descSizes         {@see #descSizes}
         * @param dataSizes         {@see #dataSizes}
         * @param dataBlockUIDs     {@see #dataBlockUIDs}
         * @param userContainerName {@see #userContainerName}
         * @param listener          OPTIONAL Part Listener or <code>null</code>
         * @param storageProperties Special storage properties, to provide
         *                          additional data to the Storage.
         *                          <code>null</code> is possible, too.
         */
        public Downloader(final int id, final SessionHelper session, final byte[] buffer, final int index,
                          final int taskCount, final long[] descSizes, final long[] dataSizes,
                          final UUID[] dataBlockUIDs, final String userContainerName, final AProgressListener listener,
                          final StorageProperties storageProperties) {
            super(id);
            this.session = session;
            this.buffer = buffer;
            this.index = index;
            this.taskCount = taskCount;
            this.descSizes = descSizes;
            this.dataSizes = dataSizes;
            this.dataBlockUIDs = dataBlockUIDs;
            this.userContainerName = userContainerName;
            this.listener = listener;
            this.storageProperties = storageProperties;
        }

        /* (non-Javadoc)
         * @see com.obsadex.common.utils.ATask#run()
         */
        @Override
        protected Void run() throws Throwable {
            // The stream starts on this task's own buffer, but the consumer swaps its backing
            // array after every block.
            final DownloaderR _result = new DownloaderR();
            _result.buffer = new BytesOutputStream(this.buffer);

            // Blocks are dealt out round-robin by stride taskCount, matching the order in which
            // the consumer visits slots.
            for (int i = this.index; i < this.dataBlockUIDs.length; i += this.taskCount) {
                if (HttpClient.DEBUG)
                    LOGGER.debug("THREAD: {}, PART: {}, DESC SIZE: {}, DATA SIZE: {} > READ BEGIN", this.index, i,
                            this.descSizes[i], this.dataSizes[i]);

                final DataBlockInfo _dataBlockInfo = new DataBlockInfo(this.userContainerName, this.dataBlockUIDs[i]);
                // The description is fetched before the data and travels with it in the same
                // result.
                _result.desc = RestoreHelper.downloadPartialBlockDescription(getId(), this.session, this.descSizes[i],
                        _dataBlockInfo, this.storageProperties);

                _result.buffer.reset();
                // Each block is read whole from offset 0 as data type 1. The int cast and the
                // buffer sizing in run() assume each block fits in the largest-size buffer.
                RestoreHelper.downloadBlock(getId(), this.session, 1, _result.buffer, this.listener,
                        (int) this.dataSizes[i], false, 0L, _dataBlockInfo, this.storageProperties, 1);

                if (HttpClient.DEBUG)
                    LOGGER.debug("THREAD: {}, PART: {}, DESC SIZE: {}, DATA SIZE: {} > READ END", this.index, i,
                            this.descSizes[i], this.dataSizes[i]);

                // Hand over the result, then block until the consumer has taken the description
                // and swapped the buffer. A true result from waitForWake ends the loop early.
                getConnection().wake(_result);
                if (waitForWake())
                    break;
            }
            return null;
        }

        /* (non-Javadoc)
         * @see com.obsadex.common.utils.ATask#onSuccess()
         */
        @Override
        protected void onSuccess(final ATask<?, ?, DownloaderR> connect, final Void result) {
            // A null payload tells the consumer that this task has no more blocks.
            connect.wake((DownloaderR) null);
        }

        /* (non-Javadoc)
         * @see com.obsadex.common.utils.ATask#onError(java.lang.Throwable)
         */
        @Override
        protected void onError(final ATask<?, ?, DownloaderR> connect, final Throwable exception) {
            // The error is forwarded to the consumer, which rethrows it.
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
     * The actual download Method
     *
     * @throws Throwable If an error occurs
     */
    public void run() throws Throwable {
        final int _taskMemoryMax = RestoreHelper.getMaxTasksMemory();
        final int _taskCountMax = RestoreHelper.getMaxTasksCount();

        // All buffers are sized to the largest block, so that any block fits in any buffer.
        int _partSizeMax = 0;
        for (long _s : this.dataSizes)
            if (_partSizeMax < _s)
                _partSizeMax = (int) _s;

        // Average part size, only used for logging
        final int _partSize = this.dataBlockUIDs.length == 0 ? 0 : (int) (this.totalSize / this.dataBlockUIDs.length);
        final int _partCount = this.dataBlockUIDs.length;
        // The task count is limited by memory for the largest block, by taskCountMax and by the
        // block count. For example, 40 MB with an 8 MB largest block allows 5 tasks. Below 2, it
        // falls back to one task.
        final int _taskCountOptimal = _partSizeMax == 0 ? _taskCountMax : _taskMemoryMax / _partSizeMax;
        final int _taskCountCalculated = _taskCountMax < _taskCountOptimal ? _taskCountMax : _taskCountOptimal;
        int _taskCount = (_taskCountCalculated >= 2 && _partCount >= 2)
                ? (_partCount <= _taskCountCalculated ? _partCount : _taskCountCalculated)
                : 1;

        if (HttpClient.DEBUG) {
            LOGGER.debug("PARTS: {}, PART SIZE: {}, PART SIZE MAX: {}", _partCount, _partSize, _partSizeMax);
            LOGGER.debug("T_M_MAX: {}, T_C_MAX: {}, T_C_O: {}, T_C_C: {}, THREADS: {}", _taskMemoryMax, _taskCountMax,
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
            // One spare buffer beyond the per-task buffers lets a filled buffer be swapped out
            // without waiting.
            _b = new byte[_partSizeMax];
        } catch (Throwable e) {
            throw new RuntimeException("Can not allocate helper buffer: " + _partSizeMax);
        }

        int _c = 0;
        final List<byte[]> _bs = new LinkedList<>();
        for (int i = 0; i < _taskCount; i++)
            try {
                // Throwable is caught so that an OutOfMemoryError only reduces parallelism.
                _bs.add(new byte[_partSizeMax]);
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
            // stride.
            _taskCount = _c;
        }

        /*
         * Create Connections to read data and store using the above buffers
         */
        @SuppressWarnings("unchecked")
        final TaskGeneric<DownloaderR>[] _ws = new TaskGeneric[_taskCount];
        final Downloader[] _ds = new Downloader[_taskCount];
        for (int taskIndex = 0; taskIndex < _taskCount; taskIndex++) {
            _ws[taskIndex] = new TaskGeneric<>();
            _ds[taskIndex] = new Downloader(this.id, this.session, _bs.get(taskIndex), taskIndex, _taskCount,
                    this.descSizes, this.dataSizes, this.dataBlockUIDs, this.userContainerName,
                    this.listener == null ? null : this.listener.getPartListener(taskIndex), this.storageProperties);
            _ds[taskIndex].connect(_ws[taskIndex]);
            _ds[taskIndex].execute();
        }

        try {
            final int _s = SizeUnit.getBufferSize();
            // Block partIndex always comes from slot partIndex % taskCount, so blocks are written
            // in array order.
            for (int partIndex = 0, slot = 0; partIndex < _partCount; partIndex++) {
                final DownloaderR _d = _ws[slot].waitForWake();
                final Throwable _e = _ws[slot].getWakeException();

                if (_e != null)
                    throw _e;

                final byte[] _b0 = _d.buffer.getBuffer();
                final int _p0 = _d.buffer.getPosition();
                // The description must be copied before the wake, because the task then overwrites
                // desc with its next block's description.
                final PartialDataDescription _d0 = _d.desc;
                _d.buffer.setBuffer(_b);
                _b = _b0;

                // Let this task fetch its next block while this thread writes the current one.
                _ds[slot].wake(false);

                // The block is created from its description before its data bytes are written.
                this.writer.createBlock(_d0);
                Stream.readAndWrite(_b0, 0, _p0, _s, this.writer);

                slot = ((++slot == _taskCount) ? 0 : slot);
            }
        } finally {
            // This runs on success and on error, so no task stays blocked in waitForWake.
            for (final Downloader _t : _ds)
                _t.end(true);
        }
    }

}
