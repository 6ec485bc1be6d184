package com.obsadex.client.net.repository.general;

import com.obsadex.common.functionality.repository.general.FileVersionEntry;

import java.util.Comparator;

/**
 * Compares two {@link FileVersionEntry}. The order is first given by the
 * Path, if both paths are equal, by the version-creation-date in UTC.
 * 
 */
public final class FileVersionEntryComparer
implements Comparator<FileVersionEntry> {

	/**
	 * Compares two {@link FileVersionEntry}.
	 * @param versionA The first file version entry.
	 * @param versionB The second file version entry.
	 * @return Integer, which is smaller than zero if the first file version
	 * entry is smaller than the second one.
	 */
	@Override
	public int compare(final FileVersionEntry versionA, final FileVersionEntry versionB) {

		// Paths decide the order; creation dates only break ties between equal paths.
		int _pathComparsion = versionA.getPath().compareTo(versionB.getPath());
		if (_pathComparsion == 0) {
			// Within one path older versions sort first; equal dates return 0, so two entries with
			// the same path and date count as equal.
			if (versionA.getVersionCreationDateUTC() == versionB.getVersionCreationDateUTC()) {
				return 0;
			} else {
				if (versionA.getVersionCreationDateUTC() < versionB.getVersionCreationDateUTC()) {
					return -1;
				} else {
					return 1;
				}
			}
		}

		return _pathComparsion;
	}

}
