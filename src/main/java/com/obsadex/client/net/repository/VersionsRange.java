/*
 * Holds a first and last version id, taken from a VersionsRangeEntry or from two ints, and exposes
 * them through getters only. getDefaultValue is an instance method, so it needs an existing range
 * to reach the shared default.
 */
package com.obsadex.client.net.repository;

import com.obsadex.common.functionality.repository.general.VersionsRangeEntry;

/**
 * 	Class represents range value for first and last version identifiers.
 */
public final class VersionsRange
{
	/**
	 * One shared instance from 0 to Integer.MAX_VALUE, the widest range of non-negative int ids;
	 * every call to getDefaultValue returns this same object.
	 */
	private static final VersionsRange DEFAULT_VALUE = new VersionsRange(0, Integer.MAX_VALUE);

    private int firstVersionId;
    private int lastVersionId;
    
    public VersionsRange(VersionsRangeEntry functionalityEntity)
    {
    	this.firstVersionId = functionalityEntity.getFirstVersionId();
    	this.lastVersionId = functionalityEntity.getLastVersionId();
    }
    
    /**
     * Values are stored as given, with no check that first is not greater than last.
     */
    public VersionsRange(int firstVersionID, int lastVersionID)
    {
    	this.firstVersionId = firstVersionID;
    	this.lastVersionId = lastVersionID;
    }
    
    public int getFirstVersionId()
    {
    	return this.firstVersionId;
    }
    
    public int getLastVersionId()
    {
    	return this.lastVersionId;
    }
    
    public VersionsRange getDefaultValue()
    {
    	return DEFAULT_VALUE;
    }
}
