/*
 * Base for lookup tables. A subclass passes its CEnum entries to the protected constructor, and
 * getValue and getName translate between names and numbers through CEnum's linear searches.
 */
package com.obsadex.client.remote.enums;

public abstract class AEnums
{
    private final CEnum[] all;
    
    private AEnums()
    {
        this.all = null;
    }
    
    protected AEnums(CEnum... all)
    {
        this.all = all;
    }

    public final int getValue(final String name)
    {
        return CEnum.getValue(name, this.all);
    }
    
    public final String getName(final int value)
    {
        return CEnum.getName(value, this.all);
    }
}
