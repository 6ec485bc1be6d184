/*
 * Starts and stops restore jobs for one session. start refuses to replace a job that is
 * initializing, downloading or suspended. Otherwise, on a background thread, it resets the job's
 * figures, creates a fresh group request id and launches up to cores RestoreTask threads sharing
 * one RestoreCommunicator. stop marks the request and aborts the current group id. Both methods
 * touch cid and stopRequested under the same lock, so a stop that arrives while start is switching
 * ids still reaches the new id. getState returns the job start last accepted, or null before any.
 */
package com.obsadex.client.managers.restore;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.remote.JsonFilesProgressItem;
import com.obsadex.client.remote.JsonRestoreJob;
import com.obsadex.client.remote.JsonVersionInfoCM;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

public class RestoreManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(RestoreManager.class.getName());
    /**
     * Byte zero for the setters that take a byte percentage.
     */
    private static final byte ZERO = 0;
    public static boolean DEBUG;

    private final Object lock = new Object();
    private final SessionHelper session;
    private final RepositoryCache cache;
    private final String key;

    private volatile JsonRestoreJob job;
    private volatile int cid;
    private volatile boolean stopRequested;

    public RestoreManager(SessionHelper session, RepositoryCache cache, String key) {
        this.session = session;
        this.cache = cache;
        this.key = key;
    }

    public void start(final JsonRestoreJob job, final JsonVersionInfoCM[] versions, final int cores)
            throws Throwable {
        // The check runs before the lock, so a null job leaves the current job untouched.
        if (job == null) throw new Exception("Null restore job");
        synchronized (lock) {
            JsonRestoreJob _j = this.job;
            int _rjs = _j == null ? -1 : _j.getState();
            // A job in one of these three states keeps running and the call returns silently; any
            // other state, or no job, lets the new job replace it.
            if (_rjs != -1 && (
                    _rjs == JsonRestoreJob.CRestoreState.INITIALIZING.value ||
                            _rjs == JsonRestoreJob.CRestoreState.DOWNLOADING.value ||
                            _rjs == JsonRestoreJob.CRestoreState.SUSPENDED.value)
                    ) {
                if (DEBUG)
                    LOGGER.debug("RESTORE START: ALREADY RUNNING: {}",
                            JsonRestoreJob.CRestoreState.INSTANCE.getName(_rjs));
                return;
            }
            this.job = job;
            stopRequested = false;
            job.setState(JsonRestoreJob.CRestoreState.INITIALIZING.value);
        }
        // The rest runs on its own thread, so start returns once the job is in INITIALIZING.
        // Failures on that thread are only logged and put the job in ERROR.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    job.setAborted(false);
                    job.setFinished(false);
                    job.setTotalProgress(ZERO);
                    job.setPlannedRestoredFilesCount(0);
                    job.setCurrentFileProgress(ZERO);
                    job.setRestoredFilesCount(0);
                    job.setRestoredFilesSize(0);
                    job.setTransferSpeed(0);

                    int _sizeV = versions == null ? 0 : versions.length;
                    // A null or empty version list finishes the job at once as NOT_RUNNING,
                    // without creating a group request.
                    if (_sizeV == 0) {
                        if (DEBUG) LOGGER.debug("RESTORE START: NO VERSIONS TO RESTORE");
                        job.setFinished(true);
                        job.setState(JsonRestoreJob.CRestoreState.NOT_RUNNING.value);
                        return;
                    }
                    job.setPlannedRestoredFilesCount(_sizeV);
                    if (DEBUG) LOGGER.debug("RESTORE START: CORES: {}, VERSIONS: {}", cores, _sizeV);

                    // The thread count is the smaller of cores and the version count. Example: 4
                    // cores and 10 versions give 4 tasks; 8 cores and 3 versions give 3.
                    int _t = cores < _sizeV ? cores : _sizeV;
                    if (DEBUG) LOGGER.debug("RESTORE START: THREADS: {}", _t);
                    job.setFilesProgresses(new JsonFilesProgressItem[_t]);

                    long _avs = 0;
                    // The sum of all version sizes is the 100% mark for total progress.
                    for (int i = 0; i < _sizeV; i++) _avs += versions[i].getSize();

                    RestoreCommunicator _communicator = new RestoreCommunicator(job, _t, _sizeV, _avs);
                    int _cid;
                    synchronized (lock) {
                        // The old group id is deleted and replaced inside the lock. If stop ran
                        // after start cleared the flag, it read the old id, so the new id is
                        // aborted here.
                        HttpClient.getGroupRequestManager().delete(cid);
                        _cid = cid = HttpClient.getGroupRequestManager().create().getId();
                        if (stopRequested) HttpClient.getGroupRequestManager().abort(_cid);
                    }
                    if (DEBUG) LOGGER.debug("RESTORE START: GENERATED ID: {}", _cid);

                    job.setState(JsonRestoreJob.CRestoreState.DOWNLOADING.value);
                    // Every slot is filled before the first task starts: a task's progress index
                    // starts equal to its task id, and a finished task removes its slot.
                    for (int i = 0; i < _t; i++) job.getFilesProgresses()[i] = new JsonFilesProgressItem();
                    for (int i = 0; i < _t; i++) {
                        // All tasks share the communicator, the version array and the new group
                        // id; each pulls versions from the communicator instead of getting a fixed
                        // share.
                        new Thread(new RestoreTask(
                                i, versions, job.getFileOverriding(), job.isBackupOriginal(),
                                session, cache, key, job.getDestinationPath(),
                                _communicator, _cid
                        )).start();
                    }
                } catch (Throwable e) {
                    LOGGER.error("RESTORE START: ERROR: {}", ExceptionTool.firstToString(e));
                    job.setFinished(true);
                    job.setState(JsonRestoreJob.CRestoreState.ERROR.value);
                }
            }
        }).start();
    }

    public JsonRestoreJob getState() throws Throwable {
        return job;
    }

    public void stop() {
        int _cid;
        synchronized (lock) {
            stopRequested = true;
            _cid = cid;
        }
        if (DEBUG) LOGGER.debug("STOPPING RESTORE WITH ID: {}", _cid);
        // The abort is sent outside the lock; a start that has not yet created its id will see
        // stopRequested and abort the new id itself.
        HttpClient.getGroupRequestManager().abort(_cid);
    }
}
