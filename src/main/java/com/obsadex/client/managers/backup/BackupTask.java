/*
 * One backup worker. It pulls files from the BackupCommunicator until getNextFile returns null,
 * and may rewrite each path through mappedPaths. Each file is uploaded with
 * BackupHelper.uploadFile under group request backupId. After the loop, uploadLastFiles is called
 * once to send whatever the shared VersionsHolder still holds. Changed and updated counts and
 * sizes come back through four reference holders; they are summed into local totals even when a
 * call fails. Progress reaches the communicator through a BackupTaskUploadListener and through
 * direct calls keyed by taskId. setFinished is the last call on every path out of run.
 */
package com.obsadex.client.managers.backup;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.CNetException;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.storage.helper.BackupHelper;
import com.obsadex.common.conversion.SizeConverter;
import com.obsadex.common.exception.MultiException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.referencedatatypes.R_long;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class BackupTask implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(BackupTask.class.getName());
    /**
     * Global switch for the debug log lines in this class; error lines are logged regardless.
     */
    public static boolean DEBUG;

    private final int taskId;
    private final SessionHelper sessionHelper;
    private final RepositoryCache cache;
    private final UploadTaskInfo uploadTask;
    private final int compressMethod;
    private final int backupMethod;
    private final BackupCommunicator communicator;
    private final int backupId;
    /**
     * Maps local path prefixes to replacement prefixes; when null, no file is mapped.
     */
    private final HashMap<String, String> mappedPaths;

    public BackupTask(int taskId, SessionHelper sessionHelper, RepositoryCache cache, UploadTaskInfo uploadTask,
                      int compressMethod, int backupMethod, BackupCommunicator communicator, int backupId,
                      HashMap<String, String> mappedPaths) {
        this.taskId = taskId;
        this.sessionHelper = sessionHelper;
        this.cache = cache;
        this.uploadTask = uploadTask;
        this.compressMethod = compressMethod;
        this.backupMethod = backupMethod;
        this.communicator = communicator;
        this.backupId = backupId;
        this.mappedPaths = mappedPaths;
    }

    @Override
    public void run() {
        // One listener is reused for every file; before each upload it is given the bytes of
        // earlier files, so its progress is cumulative for this task.
        BackupTaskUploadListener _uList = new BackupTaskUploadListener(taskId, communicator);
        // The holder's limits come from BackupHelper. Each time the holder runs _execute, the
        // task's progress item is replaced by a "Package (count)" entry with the package size and
        // -1 in all three byte fields.
        BackupHelper.VersionsHolder _rHolder = new BackupHelper.VersionsHolder(
            BackupHelper.getMaximumMultiPackageSize(),
            BackupHelper.getMaximumMultiPackageItems()
        ) {
            protected Object _execute(long size, int count) {
                String _path = "Package (" + count + ")";
                communicator.setProgressItem(taskId, _path, size, (byte) -1, (byte) -1, (byte) -1);
                return null;
            }
        };
        // The total figures count every file taken, uploaded or not; the changed and update
        // figures sum only what the helper reported through the holders below.
        long _totalSize = 0;
        long _updateSize = 0;
        long _changedSize = 0;
        int _totalCount = 0;
        int _updateCount = 0;
        int _changedCount = 0;
        R_int _cCount = new R_int();
        R_long _cSize = new R_long();
        R_int _uCount = new R_int();
        R_long _uSize = new R_long();
        while (true) {
            ExFile _file = communicator.getNextFile();
            if (_file == null) break;
            String _path = _file.getPath();
            // A file without a path is skipped and is not counted in the totals.
            if (_path == null) continue;
            String _mappedPath = null;
            if (mappedPaths != null) {
                int _pathLength = _path.length();
                // Every entry is checked, and a later prefix match overwrites an earlier one, so
                // with overlapping keys the result follows HashMap iteration order. Example: path
                // "/home/u/docs/a.txt" with key "/home/u" and value "/mnt/b" gives
                // "/mnt/b/docs/a.txt".
                for (Map.Entry<String, String> e : mappedPaths.entrySet()) {
                    String _key = e.getKey();
                    int _keyLength = _key.length();
                    if (_pathLength >= _keyLength && _key.equals(_path.substring(0, _keyLength)))
                        _mappedPath = e.getValue() + _path.substring(_keyLength);
                }
                if (_mappedPath != null) LOGGER.debug("PATH: {} MAPPED TO: {}", _path, _mappedPath);
            }
            long _size = _file.getSize();
            // Both values are used only in this file's log lines.
            int _nextCount = communicator.getNextCount();
            int _count = communicator.getCount();
            if (DEBUG) LOGGER.debug(
                "[{}]: UPLOADING: {} OF {}, PATH: {}, SIZE: {}",
                taskId, _nextCount, _count, _path, SizeConverter.getFileSize(_size)
            );
            try {
                // Cleared first: an abort seen by get(..) must not add the previous call's values again.
                _cCount.set(0); _cSize.set(0); _uCount.set(0); _uSize.set(0);
                HttpClient.getGroupRequestManager().get(backupId);
                communicator.setProgressItem(taskId, _path, _size, (byte) 0, (byte) 0, (byte) 0);
                // The base is the size of all files before this one, so the listener reports that
                // sum plus the bytes of the current upload.
                _uList.setTotalTransferred(_totalSize);
                // The parent directory of the mapped path is passed, not the mapped path itself;
                // it is null when no prefix matched.
                long _u = BackupHelper.uploadFile(
                    backupId, sessionHelper, cache, uploadTask,
                    _mappedPath == null ? null : new File(_mappedPath).getParent(), _file,
                    null, _uList, null, null, backupMethod, compressMethod, 1, _rHolder, null,
                    null, null, _cCount, _cSize, _uCount, _uSize
                );
                // A result of -1 leaves the totals unchanged, even if the holders were filled.
                if (_u != -1) {
                    _changedCount += _cCount.get();
                    _changedSize += _cSize.get();
                    _updateCount += _uCount.get();
                    _updateSize += _uSize.get();
                }
                // Marks the current item complete, passing a null path and a size of -1 with the
                // three 100 values.
                communicator.setProgressItem(taskId, null, -1L, (byte) 100, (byte) 100, (byte) 100);
            } catch (Throwable e) {
                // The holders still carry whatever the helper recorded before it threw, so partial
                // work is counted.
                _changedCount += _cCount.get();
                _changedSize += _cSize.get();
                _updateCount += _uCount.get();
                _updateSize += _uSize.get();
                LOGGER.error(
                    "[{}]: UPLOADING: {} OF {}, PATH: {} (E): {}",
                    taskId, _nextCount, _count, _path, ExceptionTool.toString(e, '\n')
                );
                // Once the communicator reports an abort, the loop ends without recording this
                // error; the finally block still counts the file.
                if (communicator.isAborted()) break;
                // Each part of a MultiException is recorded separately and without a path; any
                // other error is recorded against the file path. The third argument tells whether
                // the throwable is an ObsadexException.
                if (e instanceof MultiException) {
                    for (Throwable _t: ((MultiException) e).getAll())
                        communicator.addError(null, _t, _t instanceof ObsadexException);
                } else communicator.addError(_path, e, e instanceof ObsadexException);
                // The abort constant is matched by identity, and the loop ends after the error is
                // recorded.
                if (e == CNetException.GROUP_REQUEST_ABORTED) break;
            } finally {
                // This runs on success, on failure and on both break paths, so _totalSize includes
                // the file's size even when the upload did not happen.
                _totalSize += _size;
                _totalCount++;
                communicator.setBackupedPaths(taskId, _totalCount, _totalSize);
                communicator.setTotalProgress(taskId, _totalSize);
            }
        }
        // This runs even when the loop ended on an abort, and get(backupId) is called again here,
        // as before each file.
        try {
            if (DEBUG) LOGGER.debug("[{}]: UPLOADING: LAST PATHS...", taskId);
            _cCount.set(0); _cSize.set(0); _uCount.set(0); _uSize.set(0);
            HttpClient.getGroupRequestManager().get(backupId);
            _uList.setTotalTransferred(_totalSize);
            // Flushes what remains in _rHolder; the same four holders report its changed and
            // updated share.
            long _u = BackupHelper.uploadLastFiles(
                backupId, sessionHelper, cache, uploadTask, _uList, _rHolder,
                null, null, null, _cCount, _cSize, _uCount, _uSize
            );
            if (_u != -1) {
                _updateSize += _uSize.get();
                _changedSize += _cSize.get();
                _updateCount += _uCount.get();
                _changedCount += _cCount.get();
            }
            communicator.setProgressItem(taskId, null, -1L, (byte) 100, (byte) 100, (byte) 100);
        } catch (Throwable e) {
            _changedCount += _cCount.get();
            _changedSize += _cSize.get();
            _updateCount += _uCount.get();
            _updateSize += _uSize.get();
            LOGGER.error("[{}]: UPLOADING: LAST PATHS (E): {}", taskId, ExceptionTool.toString(e, '\n'));
            // The return still runs the finally block, so setFinished is reported on every path.
            if (communicator.isAborted()) return;
            if (e instanceof MultiException) {
                for (Throwable _t: ((MultiException) e).getAll())
                    communicator.addError(null, _t, _t instanceof ObsadexException);
            } else communicator.addError(null, e, e instanceof ObsadexException);
        } finally {
            if (DEBUG) LOGGER.debug("[{}]: UPLOAD FINISHED", taskId);
            // Only the updated and changed totals are sent here; the total count and size were
            // already sent after each file.
            communicator.setFinished(taskId, _updateCount, _updateSize, _changedCount, _changedSize);
        }
    }
}
