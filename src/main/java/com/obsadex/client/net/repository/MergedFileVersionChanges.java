package com.obsadex.client.net.repository;

import com.obsadex.client.net.repository.cache.VersionChange;
import com.obsadex.common.exception.ObsadexExecutionException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Container involving collection of changes made to files (ordered by the date
 * of the changes) in given synchronized directory.
 * 
 */
public final class MergedFileVersionChanges
{

	/*
	 * members
	 */

	// host that contains changed files
	private final AHost host;

	// project name (name of the synchronized directory) that contains changed
	// files
	private final String projectName;

	// cached sorted changes, null when they need to be recalculated
	private FileVersionChange[] changes;

	// mapping between file path and the latest version change for given
	// file (sometimes there may be several changes of one file)
	private final HashMap<String, VersionChange> mergedChanges;

	/**
	 * constructor
	 * 
	 * @param host
	 *            host that contains changed files
	 * @param projectName
	 *            project name (name of the synchronized directory) that contains
	 *            changed files
	 */
	public MergedFileVersionChanges(final AHost host, final String projectName)
	{

		// save host
		this.host = host;

		// save project name
		this.projectName = projectName;

		// reset calculated changes
		this.changes = null;

		// create mapping for merged changes
		this.mergedChanges = new HashMap<String, VersionChange>();

	}

	/**
	 * Adds new version change to the merged changes collection and potentially
	 * overrides previous change of the file with this path
	 * 
	 * @param change
	 *            new file version change (it should be ensured that it is the
	 *            latest change of content of given file)
	 */
	public void add(final VersionChange change)
	{

		// validate project name
		if (this.projectName.equals(change.getProjectName()))
		{

			// Changes from other projects are dropped silently. The map keeps one change per path,
			// so the last one added wins whether or not it is newer. A null project name here
			// throws NullPointerException.
			if (this.mergedChanges.containsKey(change.getPath()))
			{

				// remove previous change of file with given path
				this.mergedChanges.remove(change.getPath());

			}

			// add new version change to the merged changes collection
			this.mergedChanges.put(change.getPath(), change);

			// reset changes (they need to be recalculated)
			this.changes = null;

		}

	}

	/**
	 * Gets the recognized version changes ordered by the date of the change.
	 * 
	 * @return recognized version changes ordered by the date of the change
	 * 
	 * @throws ObsadexExecutionException
	 *             thrown when collection of changed files cannot be ordered by
	 *             the date of the change
	 */
	public FileVersionChange[] getChanges()
			throws ObsadexExecutionException
	{

		// check whether changes have been already calculated
		if (this.changes == null && this.mergedChanges.size() > 0)
		{

			// Rebuilt only when add has cleared the cached array.
			int _i = 0;

			// create collection of version changes
			this.changes = new FileVersionChange[this.mergedChanges.size()];

			// add all the changes to the collection
			Iterator<Map.Entry<String, VersionChange>> _iterator =
					mergedChanges.entrySet().iterator();
			// HashMap iteration order is unspecified. Arrays.sort on objects is stable, so changes
			// with equal dates keep that arbitrary order.
			while (_iterator.hasNext())
			{

				Map.Entry<String, VersionChange> item = _iterator.next();

				// add it to the collection of changes
				this.changes[_i] = new FileVersionChange(item.getValue(),
						this.host);

				// increment counter
				_i++;

			}

			// sort the order of changed files
			Arrays.sort(this.changes, new FileVersionChangeComparer());

		}

		// Returns null, not an empty array, when nothing was added. Otherwise every call returns
		// the same cached array until add clears it, so edits by a caller show up in later calls.
		return this.changes;

	}

}
