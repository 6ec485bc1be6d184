/*
 * Orders VersionInfoExt by version creation date, oldest first; for example, dates 5 and 9 give
 * -1, and equal dates give 0, with no further tie-break.
 */
package com.obsadex.client.net.repository.cache;

import java.util.Comparator;

public final class VersionInfoExtComparer implements Comparator<VersionInfoExt>
{
	@Override
	public int compare(VersionInfoExt versionA, VersionInfoExt versionB)
	{
		if(versionA.getVersionCreationDate() == versionB.getVersionCreationDate())
		{
			return 0;
		}
		else if(versionA.getVersionCreationDate() < versionB.getVersionCreationDate())
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}
}
