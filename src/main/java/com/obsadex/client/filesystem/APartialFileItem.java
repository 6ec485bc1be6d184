package com.obsadex.client.filesystem;

/**
 * <p>
 * This represent a abstract partial file item.
 */
public abstract class APartialFileItem
{

    /**
     * Create a new abstract partial file item.
     */
    protected APartialFileItem()
    {
        // Holds no state; it only gives partial file items a common base type.
        super();
    }

}
