/*
 * Merges three progress streams of a download (compare, download and prepare) into one updated
 * callback. Each sub-listener writes its own counters under a shared lock and then calls
 * updateTotal, which reports at most about once a second unless a stream finishes. Downloaded
 * bytes are scaled by dFactor so that all three streams are reported against the source size.
 * setSize has to run before parts report, and initPartsListeners before getPartListener returns
 * anything.
 */
package com.obsadex.client.net.storage.io.listener;

import com.obsadex.common.io.listener.AProgressListener;

public abstract class ADownloadListener {

    private final class CompareListener extends AProgressListener {

        @Override
        public void updated(long calculated, long size, byte percent, boolean error) {

            synchronized (lock) {

                cTransferred = calculated;
                cPercent = percent;

                updateTotal(cTransferred == cListener.getSize() && percent == 100);

            }

        }

    }

    private final class PartListener extends AProgressListener {

        private long transferredO;

        @Override
        public void updated(long transferred, long size, byte percent, boolean error) {

            // A zero count without an error marks a fresh attempt, so this part's baseline starts
            // over.
            if (transferred == 0 && !error)
                transferredO = 0;

            synchronized (lock) {

                // Only the change since this part's last report is added. On error, the part's
                // earlier contribution is taken back out, so a retried part is not counted twice.
                dTransferred += error ? -transferredO : transferred - transferredO;
                dTransferredWF = (long) (dTransferred * dFactor);

                // The percent is computed from the scaled value against the source size. With size
                // 1000, downloadSize 500 and 250 bytes downloaded, dTransferredWF is 500 and
                // dPercent is 50.
                dPercent = (byte) ((dTransferredWF / (float) pListener.getSize()) * 100f);

                updateTotal(dTransferred == dSize && percent == 100);

                transferredO = error ? 0 : transferred;

            }

        }

    }

    private final class PrepareListener extends AProgressListener {

        @Override
        public void updated(long prepared, long size, byte percent, boolean error) {

            synchronized (lock) {

                pTransferred = prepared;
                pPercent = percent;

                updateTotal(dTransferred == dSize && percent == 100);

            }

        }

    }

    private final CompareListener cListener = new CompareListener();
    private final PrepareListener pListener = new PrepareListener();

    private PartListener[] dListeners;

    protected long cTransferred;
    protected long dTransferred;
    protected long pTransferred;
    protected long dTransferredWF;

    protected long dSize;
    protected float dFactor;

    protected byte cPercent, dPercent, pPercent;

    private final Object lock = new Object();
    private long tO;

    public ADownloadListener() {
    }

    public ADownloadListener(long size, long downloadSize) {
        this();
        setSize(size, downloadSize);
    }

    public abstract void updated(long compared, byte comparePercent, long downloaded, byte downloadPercent, long prepared, byte preparePercent, long size);

    private void updateTotal(boolean force) {

        long now = System.currentTimeMillis();

        // Reports are throttled to one per more than 999 ms unless a completion forces one.
        if (force || now - tO > 999) {

            updated(cTransferred, cPercent, dTransferredWF, dPercent, pTransferred, pPercent, pListener.getSize());

            tO = now;

        }

    }

    public final void setSize(long size, long downloadSize) {
        dTransferred = 0;
        cListener.setSize(size);
        pListener.setSize(size);
        dSize = downloadSize;
        // Ratio of source size to download size, for example 2.0 when 1000 source bytes are
        // fetched as 500.
        dFactor = (size / (float) downloadSize);
    }

    public final long getSize() {
        return pListener.getSize();
    }

    public final long getDownloadSize() {
        return dSize;
    }

    public final void initPartsListeners(int count) {

        dListeners = new PartListener[count];

        for (int i = 0; i < dListeners.length; i++)
            dListeners[i] = new PartListener();

    }

    public final AProgressListener getCompareListener() {
        return cListener;
    }

    public final AProgressListener getPrepareListener() {
        return pListener;
    }

    public final AProgressListener getPartListener(int index) {

        // Stays null until initPartsListeners has run.
        if (dListeners == null)
            return null;

        if (index < 0 || index >= dListeners.length)
            throw new IndexOutOfBoundsException("No such part listener.");

        return dListeners[index];

    }

    public final void setFinished() {
        long size = pListener.getSize();
        // Reports every stream as complete at the source size and skips the throttle.
        updated(size, (byte) 100, size, (byte) 100, size, (byte) 100, size);
    }

}
