/*
 * Uploads one input stream as a run of numbered blocks using two threads. The Uploader task reads
 * up to blockSize bytes at a time into a shared buffer and wakes run() with it, and run() sends
 * that block through BackupHelper while the reader fills the next one. The two sides trade byte
 * arrays, so reading the next block and sending the current one overlap. run() returns the total
 * byte count once the reader wakes the waiter with null at end of stream. A read failure reaches
 * run() as the waiter's wake exception and is rethrown.
 */
package com.obsadex.client.net.storage.helper;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.storage.AExtraObject;
import com.obsadex.client.net.storage.io.listener.AUploadListener;
import com.obsadex.common.io.BytesOutputStream;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.SizeUnit;
import com.obsadex.common.utils.Stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class UploadBlock {

    /**
     * Reader side. Each pass resets the buffer, fills it and wakes the connected task with it,
     * then blocks until run() wakes it again: false asks for the next block and true ends the
     * loop.
     */
    private static final class Uploader extends ATask<ATask<?, ?, BytesOutputStream>, Void, Boolean> {

        private final InputStream reader;
        private final int blockSize;

        public Uploader(int id, InputStream reader, int blockSize) {
            super(id);
            this.reader = reader;
            this.blockSize = blockSize;
        }

        @Override
        protected Void run() throws Throwable {

            BytesOutputStream buffer = new BytesOutputStream(blockSize);
            byte[] bytes = new byte[SizeUnit.getBufferSize()];

            do {

                buffer.reset();

                // Reading fewer than one byte means the stream is exhausted. Returning here leads
                // to onSuccess, which wakes run() with null; an empty stream therefore makes run()
                // return 0 without uploading any part.
                if (Stream.readAndWrite(reader, blockSize, bytes, buffer) < 1)
                    return null;

                getConnection().wake(buffer);

            } while (!waitForWake());

            return null;

        }

        @Override
        protected void onSuccess(ATask<?, ?, BytesOutputStream> task, Void result) {
            task.wake((BytesOutputStream) null);
        }

        @Override
        protected void onError(ATask<?, ?, BytesOutputStream> connect, Throwable exception) {
            connect.wake(exception);
        }

        @Override
        protected void onEnd() {
        }

    }

    private final int id;
    private final SessionHelper session;
    private final int dataType;
    private final int blockSize;
    private final InputStream reader;
    private final DataBlockInfo dataBlockInfo;
    private final AExtraObject extraObject;
    private final AUploadListener listener;

    public UploadBlock(int id, SessionHelper session, int dataType, int blockSize, InputStream reader, AUploadListener listener, DataBlockInfo dataBlockInfo, AExtraObject extraObject) {
        this.id = id;
        this.session = session;
        this.dataType = dataType;
        this.blockSize = blockSize;
        this.reader = reader;
        this.listener = listener;
        this.dataBlockInfo = dataBlockInfo;
        this.extraObject = extraObject;
    }

    public long run() throws Throwable {

        TaskGeneric<BytesOutputStream> waiter = new TaskGeneric<>();

        Uploader uploader = new Uploader(id, reader, blockSize);
        uploader.connect(waiter);
        uploader.execute();

        BytesOutputStream buffer;

        byte[] spare = new byte[blockSize];

        // transferredO is the prepare listener's count at the previous block, and size is the
        // number of bytes already uploaded by earlier blocks.
        long transferred, transferredO = 0, size = 0;
        while (true) {

            buffer = waiter.waitForWake();
            if (waiter.getWakeException() != null)
                throw waiter.getWakeException();

            if (buffer == null)
                return size;

            byte[] bytes = buffer.getBuffer();
            int position = buffer.getPosition();

            if (listener != null) {
                transferred = listener.getPrepareListener().getTransferred();
                // Sets the part listener's scale to source bytes prepared per block byte. If
                // preparation moved from 4000 to 6000 while this block holds 1000 bytes, each
                // uploaded byte counts as 2.
                listener.setPartPreparedSize(0, transferred - transferredO, position);
                transferredO = transferred;
            }

            // Hand the spare array to the reader so it can fill the next block while this one uploads
            buffer.setBuffer(spare);

            // The array was swapped out above, so the reader can refill the shared buffer while
            // bytes is being uploaded.
            uploader.wake(false);

            // Part numbers start one above whatever value extraObject held before the first block.
            extraObject.setPartNumber(extraObject.getPartNumber() + 1);

            try {
                BackupHelper.uploadBlock(id, session, dataType, new ByteArrayInputStream(bytes, 0, position), listener == null ? null : listener.getPartListener(0), position, size, dataBlockInfo, session.getSession().getStorageProperties(), extraObject);
            } catch (Throwable e) {
                // Ends the reader, which would otherwise wait with the next block for good.
                uploader.wake(true);
                throw e;
            }

            // The uploaded array becomes the spare for the next swap, so only two block-sized
            // arrays are ever used.
            spare = bytes;

            size += position;

        }

    }

}
