package com.obsadex.client.filesystem;

/**
 * <p>This represent a abstract partial file data block.
 */
public abstract class APartialFileDataBlock extends APartialFileItem
{

    // Attribute
    private byte[] header;
    private int dataSize;
    private byte[] dataChecksum;

    /**
     * Create a new abstract partial file data block.
     * 
     * @param header
     *            The header of the data block.
     * @param dataSize
     *            The size of the data block.
     * @param dataChecksum
     *            The checksum of the data block.
     */
    protected APartialFileDataBlock( byte[] header, int dataSize, byte[] dataChecksum )
    {
        super();
        // The arrays are stored as passed, not copied, so a caller changing them later changes
        // this block. No value is checked, so null and negative sizes are kept as given.
        this.header = header;
        this.dataSize = dataSize;
        this.dataChecksum = dataChecksum;
    }

    /**
     * 
     * @return The header of the data block.
     */
    public final byte[] getHeader()
    {
        // Returns the stored array itself, so changes made by the caller show through here.
        return this.header;
    }

    /**
     * Set the header of the data block.
     * 
     * @param header
     *            The header to set.
     */
    public final void setHeader( byte[] header )
    {
        this.header = header;
    }

    /**
     * 
     * @return The data size of the data block.
     */
    public final int getDataSize()
    {
        return this.dataSize;
    }

    /**
     * Set the data size of the data block.
     * 
     * @param dataSize
     *            The data size to set.
     */
    public final void setDataSize( int dataSize )
    {
        this.dataSize = dataSize;
    }

    /**
     * 
     * @return The data checksum of the data block.
     */
    public final byte[] getDataChecksum()
    {
        return this.dataChecksum;
    }

    /**
     * Set the data checksum of the data block.
     * 
     * @param dataChecksum
     *            The data checksum to set.
     */
    public final void setDataChecksum( byte[] dataChecksum )
    {
        // Accepts null and replaces the reference without copying, the same as setHeader.
        this.dataChecksum = dataChecksum;
    }

}
