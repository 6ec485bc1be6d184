package com.obsadex.client.net.repository.cache;

import java.util.Comparator;

/**
 * 
 * 	This class compares versions by their version modification and creation times.
 * 	Returns:
 * 		- a negative integer if --> Version A is older
 *		- zero if --> both times of Versions A and B are equal
 * 		- or a positive integer if --> Version A is newer.
 */
public final class VersionChangeComparer implements Comparator<VersionChange>
{
	/**
	 * Compares modification dates first and falls back to creation dates only on a tie, so sorting
	 * puts the oldest first. Explicit comparisons are used instead of subtracting longs, which
	 * could overflow the int result.
	 */
	@Override
	public int compare(VersionChange versionA, VersionChange versionB)
	{
		if(versionA.getVersionModificationDate() == versionB.getVersionModificationDate())
		{
    		if(versionA.getVersionCreationDateUTC() == versionB.getVersionCreationDateUTC())
    		{
    			return 0;
    		}
    		else if(versionA.getVersionCreationDateUTC() < versionB.getVersionCreationDateUTC())
    		{
    			return -1;
    		}
    		else
    		{
    			return 1;
    		}
        }
    	else if(versionA.getVersionModificationDate() < versionB.getVersionModificationDate())
    	{
    		return -1;
    	}
    	else
    	{
    		return 1;
    	}
	}

}
