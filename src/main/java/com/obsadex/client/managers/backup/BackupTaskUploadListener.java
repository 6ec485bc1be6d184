/*
 * Adapts upload progress callbacks to the BackupCommunicator for one task id: each upload's
 * transferred bytes are offset by a base set through setTotalTransferred, and the success and
 * error callbacks do nothing.
 */
package com.obsadex.client.managers.backup;

import com.obsadex.client.net.storage.io.listener.AUploadListener;

public final class BackupTaskUploadListener extends AUploadListener {

    private final int taskId;
    private final BackupCommunicator communicator;
    private long transferred;

    public BackupTaskUploadListener(int taskId, BackupCommunicator communicator) {
        this.taskId = taskId;
        this.communicator = communicator;
    }

    public void setTotalTransferred(long transferred) {
        this.transferred = transferred;
    }

    @Override
    public void onSuccess(String path, long size, long updateSize) {}

    @Override
    public void onError(String path, long size, Throwable error) {}

    @Override
    public void updated(long cTransferred, byte cPercent, long pTransferred, byte pPercent, long uTransferred,
                        byte uPercent, long size) {
        // Example: a base of 5000 and uTransferred of 1200 report 6200; the three percentages pass
        // through unchanged, and the other byte counts and size are ignored.
        communicator.setProgress(taskId, transferred + uTransferred, cPercent, pPercent, uPercent);
    }
}
