package com.obsadex.client.net.storage;

/**
 * Per-upload state passed through each upload call. partSize is fixed at construction, while
 * partNumber can change between the parts of one upload.
 */
public abstract class AExtraObject
{
    public AExtraObject(final int partSize)
    {
        this.partSize = partSize;
    }

    // Part number for when the files are split in multiple parts/chunks and uploaded in multiple iterations
    private int partNumber = 0;
    public final int getPartNumber()
    {
        return this.partNumber;
    }
    public final void setPartNumber(final int partNumber)
    {
        this.partNumber = partNumber;
    }

    // Size of file part/chunk
    private final int partSize;
    public final int getPartSize()
    {
        return this.partSize;
    }
}
