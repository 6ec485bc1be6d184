/*
 * Immutable pair of a block's size and status code returned by getDataInfo; the Amazon backend
 * always builds it as (-1, 0).
 */
package com.obsadex.client.net.storage;

public class DataInfo
{
    private final long dataSize;
    public long getDataSize()
    {
        return this.dataSize;
    }

    private final int dataStatus;
    public int getDataStatus()
    {
        return this.dataStatus;
    }

    public DataInfo(
            final long dataSize,
            final int dataStatus)
    {
        this.dataSize = dataSize;
        this.dataStatus = dataStatus;
    }
}
