/*
 * Pairs a name with an integer and offers static linear searches over an array of such pairs,
 * matching either on the name or on the value.
 */
package com.obsadex.client.remote.enums;

public final class CEnum
{
    public final String name;
    public final int value;
    
    /**
     * Returns -1 for a null or empty array or when nothing matches. A null name matches an entry
     * whose name is null, and among duplicates the first match wins.
     */
    public static int getValue(final String name, final CEnum[] all)
    {
        if (all == null || all.length == 0)
        {
            return -1;
        }
        if (name == null)
        {
            for (final CEnum _e : all)
            {
                if (_e != null && _e.name == null)
                {
                    return _e.value;
                }
            }
        }
        else
        {
            for (final CEnum _e : all)
            {
                if (_e != null && _e.name != null && _e.name.equals(name))
                {
                    return _e.value;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the name of the first entry with this value: with ("A",1) and ("B",1), a lookup of 1
     * gives "A". A null result means either no match or a matching entry with a null name.
     */
    public static String getName(final int value, final CEnum[] all)
    {
        if (all == null || all.length == 0)
        {
             return null;
        }
        
        for (final CEnum _e : all)
        {
            if (_e != null && _e.value == value)
            {
                return _e.name;
            }
        }
        return null;
    }
    
    public CEnum(final String name, final int value)
    {
        this.name = name;
        this.value = value;
    }
}
