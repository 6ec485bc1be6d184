/*
 * Reports download progress of one restore task to a RestoreCommunicator, adding a base byte count
 * set through setTotalTransferred to each reported amount.
 */
package com.obsadex.client.managers.restore;

import com.obsadex.client.net.storage.io.listener.ADownloadListener;

public final class RestoreTaskDownloadListener extends ADownloadListener {

	private final int taskId;
	private final RestoreCommunicator communicator;
	private long transferred;

	public RestoreTaskDownloadListener(final int taskId, final RestoreCommunicator communicator) {
		this.taskId = taskId;
		this.communicator = communicator;
	}

	public void setTotalTransferred(final long transferred) {
		this.transferred = transferred;
	}

	@Override
	public void updated(final long cTransferred, final byte cPercent, final long dTransferred, final byte dPercent, final long pTransferred, final byte pPercent, final long size) {
		// Only the d pair is forwarded, and the other values and size are ignored; with a base of
		// 1000 and dTransferred 250, progress 1250 is sent with dPercent unchanged.
		communicator.setProgress(taskId, transferred + dTransferred, dPercent);
	}
}
