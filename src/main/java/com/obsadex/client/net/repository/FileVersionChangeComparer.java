package com.obsadex.client.net.repository;

import java.util.Comparator;

/**
 * Compares two file version changes and determine their order in the collection.
 * 
 */
public final class FileVersionChangeComparer
		implements Comparator<FileVersionChange>
{

	/**
	 * determines order of the file change in a collection
	 * 
	 * @param versionA
	 *            version A
	 * @param versionB
	 *            version B
	 * @return 0 if versions A and B have the same change time, 1 if change of A
	 *         version happened later then change of B, -1 otherwise
	 */
	public int compare(final FileVersionChange versionA,
			final FileVersionChange versionB)
	{

		// determines order of two file versions changes
		if (versionA.getChangeDateUTC() == versionB.getChangeDateUTC())
		{

			// version A and version B were changed at the same
			// time, return equals order
			return 0;

		} // equals order
		else if (versionA.getChangeDateUTC() < versionB.getChangeDateUTC())
		{

			// change of version A happened before change of
			// version B
			return -1;

		}
		else
		{

			// any else case
			return 1;

		}

	}

}
