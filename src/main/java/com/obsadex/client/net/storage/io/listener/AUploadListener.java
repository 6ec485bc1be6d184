/*
 * Merges compare, prepare and upload progress into one updated callback. It uses a shared lock and
 * is throttled to one report per more than 999 ms unless a stream reaches 100 percent. Upload
 * parts count bytes scaled by a per-part factor set through setPartPreparedSize, so uTransferredWF
 * is measured in source bytes rather than bytes sent. setSourceSize sets the total and clears
 * prepare and upload state, while onSuccess and onError report the final outcome for a path.
 */
package com.obsadex.client.net.storage.io.listener;

import com.obsadex.common.io.listener.AProgressListener;

public abstract class AUploadListener {

    private final class CompareListener extends AProgressListener {

        @Override
        public void updated(long transferred, long size, byte percent, boolean error) {

            synchronized (lock) {

                // An empty source counts as fully compared at zero bytes.
                cTransferred = size == 0 ? 0 : transferred;
                cPercent = size == 0 ? 100 : percent;

                updateTotal(percent == 100);

            }

        }

    }

    private final class PartListener extends AProgressListener {

        private long transferredO;
        private float factor;

        @Override
        public void updated(long transferred, long size, byte percent, boolean error) {

            if (transferred == 0 && !error)
                transferredO = 0;

            synchronized (lock) {

                if (error) {
                    // On error, this part's scaled contribution so far is removed and its baseline
                    // cleared, so the retry counts again from zero.
                    uTransferredWF = (long) (uTransferredWF - (factor * transferredO));
                    transferredO = 0;
                }

                if (transferred > 0) {
                    // With factor 2 and reports of 300 then 500 bytes, the total grows by 600 and
                    // then by 400.
                    uTransferredWF = (long) (uTransferredWF + (factor * (transferred - transferredO)));
                    transferredO = transferred;
                }

                // The percent is measured against the source size held by the prepare listener.
                uPercent = (byte) ((uTransferredWF / (float) pListener.getSize()) * 100f);

                updateTotal(percent == 100);

            }

        }

    }

    private final class PrepareListener extends AProgressListener {

        @Override
        public void updated(long prepared, long size, byte percent, boolean error) {

            synchronized (lock) {

                pTransferred = size == 0 ? 0 : prepared;
                pPercent = size == 0 ? 100 : percent;

                updateTotal(percent == 100);

            }

        }

    }

    private final CompareListener cListener = new CompareListener();
    private final PrepareListener pListener = new PrepareListener();

    private PartListener[] uListeners;

    private long cTransferred;
    private long pTransferred;
    private long uTransferredWF;

    private byte cPercent, pPercent, uPercent;

    private final Object lock = new Object();
    private long tO;

    public abstract void updated(long compared, byte comparePercent, long prepared, byte preparePercent, long uploadedWF, byte uploadPercent, long size);

    private void updateTotal(boolean force) {

        long now = System.currentTimeMillis();

        if (force || now - tO > 999) {

            updated(cTransferred, cPercent, pTransferred, pPercent, uTransferredWF, uPercent, pListener.getSize());

            tO = now;

        }

    }

    public final void setSourceSize(long size) {
        cListener.setSize(size);
        pListener.setSize(size);
        // Compare counters are left as they are; only prepare and upload progress restart.
        uPercent = pPercent = 0;
        uTransferredWF = pTransferred = 0;
    }

    public final void initPartsListeners(int count) {

        uListeners = new PartListener[count];

        for (int i = 0; i < uListeners.length; i++)
            uListeners[i] = new PartListener();

    }

    public final void setPartPreparedSize(int index, long preparedSize, long totalSize) {

        PartListener part = (PartListener) getPartListener(index);

        if (part == null)
            return;

        // Ratio of prepared source bytes to the block's byte count. It applies to every later
        // report of this part until it is set again.
        part.factor = preparedSize / (float) totalSize;

    }

    public final AProgressListener getCompareListener() {
        return cListener;
    }

    public final AProgressListener getPrepareListener() {
        return pListener;
    }

    public final AProgressListener getPartListener(int index) {

        if (uListeners == null)
            return null;

        if (index < 0 || index >= uListeners.length)
            throw new IndexOutOfBoundsException("No such part listener.");

        return uListeners[index];

    }

    public final void setFinished() {
        long size = pListener.getSize();
        updated(size, (byte) 100, size, (byte) 100, size, (byte) 100, size);
    }

    public abstract void onSuccess(String path, long cTime, long mTime);

    public abstract void onError(String path, long size, Throwable t);

}
