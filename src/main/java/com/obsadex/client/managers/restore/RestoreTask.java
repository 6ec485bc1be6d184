/*
 * One restore worker. It takes version indexes from the shared RestoreCommunicator until it gets
 * -1. For each version it decides from the override mode whether an existing local file may be
 * replaced, and may first rename that file to a .bak name. It then downloads the version through
 * RestoreHelper under group request restoreId. Restored count and size and the transferred total
 * are reported after every version, successful or not. setFinished is called once the loop ends,
 * including after an abort.
 */
package com.obsadex.client.managers.restore;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.CNetException;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.storage.helper.RestoreHelper;
import com.obsadex.client.remote.JsonRestoreJob;
import com.obsadex.client.remote.JsonVersionInfoCM;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Path;

import java.io.File;
import java.io.IOException;

public final class RestoreTask implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(RestoreTask.class.getName());
    public static boolean DEBUG;

    private final int taskId;
    private final JsonVersionInfoCM[] versions;
    private final int overrideMode;
    private final boolean backupOriginal;
    private final SessionHelper sessionHelper;
    private final RepositoryCache cache;
    private final String key;
    private final String destDir;
    private final RestoreCommunicator communicator;
    private final int restoreId;

    public RestoreTask(int taskId, JsonVersionInfoCM[] versions, int overrideMode, boolean backupOriginal,
                       SessionHelper sessionHelper, RepositoryCache cache, String key, String destDir,
                       RestoreCommunicator communicator, int restoreId) {
        this.taskId = taskId;
        this.versions = versions;
        this.overrideMode = overrideMode;
        this.backupOriginal = backupOriginal;
        this.sessionHelper = sessionHelper;
        this.cache = cache;
        this.key = key;
        this.destDir = destDir;
        this.communicator = communicator;
        this.restoreId = restoreId;
    }

    @Override
    public void run() {
        RestoreTaskDownloadListener _dList = new RestoreTaskDownloadListener(taskId, communicator);
        int _vl = versions == null ? 0 : versions.length;
        int _i;
        // The last host built; it is reused while consecutive versions name the same host and
        // replaced otherwise.
        AHost _h = null;
        // _sr and _cr cover restored or skipped versions; _st covers every version taken, failed
        // ones included.
        long _sr = 0, _st = 0;
        int _cr = 0;
        while ((_i = communicator.getNextVersionId()) != -1) {
            JsonVersionInfoCM _jv = versions[_i];
            // Null entries are skipped without touching the counters.
            if (_jv == null) continue;

            if (DEBUG) LOGGER.debug(
                    "[{}]: DOWNLOADING: {} OF {}, UUID: {}, PATH: {}",
                    taskId, _i + 1, _vl, _jv.getVersionUID(), _jv.getPath()
            );
            try {

                HttpClient.getGroupRequestManager().get(restoreId);
                communicator.setProgressItem(taskId, _jv.getPath(), (byte) 0);

                if (DEBUG) LOGGER.debug("[{}]: DESTINATION DIR: {}", taskId, destDir);
                // This local path serves only the existence, date and rename checks; the download
                // gets destDir and the version's own path.
                String _path = Path.convertToLocalPath(destDir, _jv.getPath(), false);
                File _pathF = new File(_path);
                boolean _pathE = _pathF.exists();

                // Replacement is refused only for an existing file: always under NO_OVERRIDE, and
                // under ONLY_LATER when the version's modification date is not later than the
                // file's lastModified. Example: a version date of 1000 and a file at 1500 skip the
                // download; any other mode replaces.
                boolean _noOverride = _pathE && (
                        overrideMode == JsonRestoreJob.CFileOverriding.NO_OVERRIDE.value ||
                                overrideMode == JsonRestoreJob.CFileOverriding.ONLY_LATER.value &&
                                        (_jv.getModificationDate() <= _pathF.lastModified())
                );

                if (DEBUG) LOGGER.debug(
                        "[{}]: LOCAL PATH: {}, OVERRIDE: {}, BACKUP ORG: {}",
                        taskId, _path, !_noOverride, backupOriginal
                );
                if (!_noOverride) {
                    // The rename happens only when the file will be replaced; a failed rename
                    // throws before any download and is recorded as this version's error.
                    if (backupOriginal && _pathE && !_pathF.renameTo(new File(_path + ".bak")))
                        throw new IOException("Can not rename file: " + _path + " to: " + _path + ".bak");

                    // The base is the byte total of versions this task took earlier, so listener
                    // progress continues from there.
                    _dList.setTotalTransferred(_st);
                    RestoreHelper.downloadVersion(
                            restoreId, sessionHelper, cache, key, null,
                            new VersionInfo(
                                    _jv.getVersionUID(),
                                    _jv.getVersionCreationDate(),
                                    _jv.inTrash(),
                                    _jv.getSize(),
                                    _jv.getCreationDate(),
                                    _jv.getModificationDate(),
                                    _jv.getFileAttributes(),
                                    _h != null && _h.getHostName().equals(_jv.getHostName()) ?
                                            _h :
                                            (_h = new VirtualHost(_jv.getHostName(), _jv.getHostDescription())),
                                    _jv.getCompressionMethod(),
                                    _jv.getMetadata(),
                                    _jv.isPartial(),
                                    _jv.getBackupMethod(),
                                    _jv.getProjectName(),
                                    _jv.getPath()
                            ), destDir, null, _dList
                    );
                }

                // This is also reached when the version was skipped, so a kept local file counts
                // as restored.
                _cr++;
                _sr += _jv.getSize();
                communicator.setProgressItem(taskId, null, (byte) 100);

            } catch (Throwable e) {
                LOGGER.error(
                        "[{}]: DOWNLOADING: {} OF {}, UUID: {}, PATH: {} (E): {}",
                        taskId, _i + 1, _vl, _jv.getVersionUID(), _jv.getPath(), ExceptionTool.toString(e, '\n')
                );
                // Once any task has recorded the abort, the others stop without adding it again;
                // the first to see GROUP_REQUEST_ABORTED records it and then leaves through the
                // check below.
                if (communicator.isAborted()) break;
                communicator.addError(e);
                if (e == CNetException.GROUP_REQUEST_ABORTED) break;

            } finally {
                // This is added on every path, so total progress still advances for failed
                // versions and for the one that ended the loop.
                _st += _jv.getSize();
                communicator.setRestoredFiles(taskId, _cr, _sr);
                communicator.setTotalProgress(taskId, _st);
            }
        }
        if (DEBUG) LOGGER.debug("[{}]: DOWNLOAD FINISHED", taskId);
        // Called once per task after its loop; the communicator finishes the job when every task
        // has reported.
        communicator.setFinished(taskId);
    }
}
