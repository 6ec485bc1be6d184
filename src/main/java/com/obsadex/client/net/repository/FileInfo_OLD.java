package com.obsadex.client.net.repository;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.repository.general.FileVersionEntry;

import java.util.ArrayList;

/**
 * Groups file versions by path. Only adjacent entries with equal paths are merged.
 */
public final class FileInfo_OLD implements IFileInfo_OLD
{

	/*
	 * members
	 */

	private String path;

	private final ArrayList<IVersionInfo> versions;

	/**
	 * creates collection of file versions based on collection of version
	 * entries
	 * 
	 * @param versionEntries
	 *            collection of version entries
	 * @return collection of file versions based on collection of version entries
	 */
	public static IFileInfo_OLD[] create(final AHost host,
			final String projectName, final FileVersionEntry[] versionEntries)
			throws ObsadexException
	{

		// create collection of results
		ArrayList<IFileInfo_OLD> _result = new ArrayList<IFileInfo_OLD>();

		// one file may have more then one version
		FileInfo_OLD _fileInfo = null;

		// iterate through all the versions (versions for the same file are
		// expected to be neighbors)
		for (FileVersionEntry e : versionEntries)
		{

			// create version info for the current entry
			VersionInfo _versionInfo = new VersionInfo(e, host, projectName);

			// process current entry
			if (_fileInfo == null)
			{

				// create file info object
				_fileInfo = new FileInfo_OLD(e.getPath());
				// The first entry opens the first group.
				_fileInfo.addVersion(_versionInfo);

			} // _fileInfo == null
			else if (_fileInfo.getPath().equals(e.getPath()))
			{

				// add version info to existing file info object
				_fileInfo.addVersion(_versionInfo);

			} // _fileInfo.getPath().equals(e.getPath())
			else
			{

				// create new file info object
				_result.add(_fileInfo);
				// A path change closes the current group before a new one is opened. Paths a, a,
				// b, a give three results: a with 2 versions, b with 1, a with 1.
				_fileInfo = new FileInfo_OLD(e.getPath());
				_fileInfo.addVersion(_versionInfo);

			} // any other case

		} // foreach FileVersionEntry

		// add new file's info to the result
		if (_fileInfo != null)
		{

			// The last group is added only here. For empty input the holder stays null and an
			// empty array is returned.
			_result.add(_fileInfo);

		} // _fileInfo != null

		return CollectionConverter.<IFileInfo_OLD>toArray(_result);

	}

	/**
	 * constructor
	 * 
	 * @param path
	 */
	public FileInfo_OLD(final String path)
	{

		// set path
		this.path = path;

		// collection of versions
		this.versions = new ArrayList<IVersionInfo>();

	}

	/**
	 * added version info to the collection of versions of the file
	 * 
	 * @param version
	 *            added version info
	 */
	public void addVersion(final IVersionInfo version)
	{

		// add version to collection of versions
		this.versions.add(version);

	}

	/**
	 * @see com.obsadex.client.net.repository.IFileInfo_OLD#getPath()
	 */
	public String getPath()
	{

		return this.path;

	}

	/**
	 * @see com.obsadex.client.net.repository.IFileInfo_OLD#setPath(java.lang.String)
	 */
	public void setPath(String path)
	{

		// Changes only this path; the contained versions keep their own paths.
		this.path = path;

	}

	/**
	 * @see com.obsadex.client.net.repository.IFileInfo_OLD#getVersions()
	 */
	public IVersionInfo[] getVersions()
	{

		return CollectionConverter.<IVersionInfo>toArray(this.versions);

	}

}
