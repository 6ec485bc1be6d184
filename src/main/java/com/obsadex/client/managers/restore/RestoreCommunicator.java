/*
 * Shared state for the RestoreTask workers of one restore job. It hands out version indexes and
 * sums per-task transferred bytes and restored counts and sizes into job-wide figures. It maps
 * each task to a slot in the job's files-progress array, collects errors, and finishes the job
 * when the last task reports. Every mutator takes the private lock; getNextVersionId and
 * setFinished first read a volatile field without it and check again inside. Per-task arrays are
 * indexed by task id, so ids must lie in 0..tasksCount-1.
 */
package com.obsadex.client.managers.restore;

import com.obsadex.client.net.http.client.CNetException;
import com.obsadex.client.remote.JsonException;
import com.obsadex.client.remote.JsonFilesProgressItem;
import com.obsadex.client.remote.JsonRestoreJob;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.utils.Percentage;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Note: this class should be thread safe.
 */
public final class RestoreCommunicator {

    private final Object lock = new Object();

    private final JsonRestoreJob job;
    private final int tasksCount;
    private int finishedTasksCount;
    /**
     * Id of the most recent setFinished call, or -1 before any; only an immediate repeat of the
     * same id is recognised.
     */
    private volatile int lastFinishedTask = -1;
    private final long[] transferredPerTask;
    private final int[] restoredFilesCountPerTask;
    private final long[] restoredFilesSizePerTask;

    private final int versionsCount;
    private final long versionsSize;
    /**
     * Next version index to hand out, from 0 up to versionsCount; it is changed only under the
     * lock.
     */
    private volatile int versionId;

    /**
     * Created on the first error, so null at finish means no error was added.
     */
    private LinkedList<JsonException> errors;
    private volatile boolean aborted;

    /**
     * Each task's current slot in the job's files-progress array; it starts as the identity and
     * shifts down as finished tasks' slots are removed.
     */
    private final int[] progressIndexes;

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    public RestoreCommunicator(JsonRestoreJob job, int tasksCount, int versionsCount, long versionsSize) {
        this.job = job;
        this.tasksCount = tasksCount;
        this.transferredPerTask = new long[tasksCount];
        this.restoredFilesCountPerTask = new int[tasksCount];
        this.restoredFilesSizePerTask = new long[tasksCount];
        this.versionsCount = versionsCount;
        this.versionsSize = versionsSize;
        this.versionId = 0;
        this.progressIndexes = new int[tasksCount];
        for (int i = 0; i < tasksCount; i++) progressIndexes[i] = i;
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    public void setProgress(int id, long transferred, byte dPercent) {
        synchronized (lock) {
            setProgressItem(id, null, dPercent);
            setTotalProgress(id, transferred);
        }
    }

    public void setTotalProgress(int id, long transferred) {
        synchronized (lock) {
            // An unchanged value returns early, which skips the sum over all tasks and the job
            // update.
            if (transferred == transferredPerTask[id]) return;
            transferredPerTask[id] = transferred;
            long _tt = 0;
            for (long _t: transferredPerTask) _tt += _t;
            // Example: two tasks at 300 and 200 bytes with a versionsSize of 1000 give a total
            // percentage computed from 500 of 1000.
            job.setTotalProgress(Percentage.getPercentage(_tt, versionsSize));
        }
    }

    public void setRestoredFiles(int id, int count, long size) {
        synchronized (lock) {
            // A value of -1 leaves the count or the size unchanged, each on its own; each changed
            // value triggers a fresh sum over all tasks.
            if (count != -1 && count != restoredFilesCountPerTask[id]) {
                restoredFilesCountPerTask[id] = count;
                int _rfc = 0;
                for (int _c: restoredFilesCountPerTask) _rfc += _c;
                job.setRestoredFilesCount(_rfc);
            }
            if (size != -1 && size != restoredFilesSizePerTask[id]) {
                restoredFilesSizePerTask[id] = size;
                long _rfs = 0;
                for (long _s: restoredFilesSizePerTask) _rfs += _s;
                job.setRestoredFilesSize(_rfs);
            }
        }
    }

    public void setProgressItem(int id, String path, byte progress) {
        synchronized (lock) {

            JsonFilesProgressItem[] _a = job.getFilesProgresses();
            // When the job has no progress array or the task's slot holds null, only the job's
            // current-file fields are updated.
            JsonFilesProgressItem _i = _a == null ? null : _a[progressIndexes[id]];
            if (_i == null) {
                if (path != null) job.setCurrentFilePath(path);
                if (progress != -1) job.setCurrentFileProgress(progress);
                return;
            }

            if (path != null) {
                job.setCurrentFilePath(path);
                _i.setPath(path);
            }

            if (progress != -1) {
                job.setCurrentFileProgress(progress);
                _i.setProgress(progress);
            }

        }
    }

    public void addError(Throwable e) {
        synchronized (lock) {
            if (errors == null) errors = new LinkedList<>();
            // The abort constant is matched by identity; a match sets the flag that isAborted
            // returns and labels the recorded error "Aborted".
            boolean aborted_ = e == CNetException.GROUP_REQUEST_ABORTED;
            if (aborted_) aborted = true;
            errors.add(new JsonException(e, aborted_ ? "Aborted" : null));
        }
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setFinished(int id) {
        // fast exit:
        if (id == lastFinishedTask) return;
        synchronized (lock) {
            if (id == lastFinishedTask) return;
            if (finishedTasksCount >= tasksCount) return;

            lastFinishedTask = id;

            // progress item delete:
            int _id = progressIndexes[id];
            // Example with three tasks and indexes [0,1,2]: when task 1 finishes, slot 1 is
            // removed and task 2's index drops to 1, giving [0,1,1]; task 1's entry is never used
            // again.
            for (int i = tasksCount - 1; i >= 0; i--)
                if (i > id) progressIndexes[i]--;

            ArrayList<JsonFilesProgressItem> _jps = CollectionConverter.toArrayList(
                    job.getFilesProgresses()
            );
            // The array is rebuilt without the finished task's slot; a null array stays null.
            if (_jps != null) _jps.remove(_id);
            job.setFilesProgresses(CollectionConverter.toArray(_jps));

            // Only the last of the tasksCount finishes reaches the final state; earlier ones only
            // remove their slot.
            if (++finishedTasksCount < tasksCount) return;
            // finish
            job.setCurrentFileProgress((byte) 100);
            job.setFilesProgresses(null);
            job.setFilesErrors(CollectionConverter.toArray(errors));
            job.setFinished(true);
            // The final state is NOT_RUNNING when no error was recorded and ERROR otherwise, which
            // includes an abort.
            job.setState(
                    errors == null ?
                            JsonRestoreJob.CRestoreState.NOT_RUNNING.value :
                            JsonRestoreJob.CRestoreState.ERROR.value
            );
        }
    }

    /**
     * Each index from 0 to versionsCount-1 goes to exactly one caller across threads, and every
     * later call returns -1. The unlocked check only short-cuts the exhausted case; the increment
     * happens under the lock.
     */
    public int getNextVersionId() {
        if (versionId >= versionsCount) return -1;
        synchronized (lock) {
            if (versionId >= versionsCount) return -1;
            return versionId++;
        }
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
}
