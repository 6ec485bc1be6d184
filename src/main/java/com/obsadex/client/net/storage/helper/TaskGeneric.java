package com.obsadex.client.net.storage.helper;

import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.utils.ATask;

/**
 * Very easy impl {@link ATask}
 *
 */
public class TaskGeneric<T> extends ATask<Void, Void, T> {

    /**
     * Constructor to create a new Instance of this Class
     */
    public TaskGeneric() {
        // All instances share id 0.
        super(0);
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#run()
     */
    @Override
    protected Void run() throws ObsadexException {
        // This does nothing. The class only serves as a wake target: downloaders wake it with
        // results or errors, and the consumer waits on it.
        return null;
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#onSuccess()
     */
    @Override
    protected void onSuccess(Void connect, final Void result) {
        // Nothing to do
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#onError(java.lang.Throwable)
     */
    @Override
    protected void onError(Void connect, final Throwable exception) {
        // Nothing to do
    }

    /* (non-Javadoc)
     * @see com.obsadex.common.utils.ATask#onEnd()
     */
    @Override
    protected void onEnd() {
        // Nothing to do
    }

}
