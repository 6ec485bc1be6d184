/*
 * Tracks library files in a table through FilesLibraryItemDAO and removes them from disk, with the
 * temporary directory read from and written to the RepositoryCache. Each row holds an id, a path
 * and a persistent flag; rows are inserted non-persistent and markAsPersistent switches the flag
 * on by id. deleteAllNonPersistentFiles reads the paths of all non-persistent rows and, for each,
 * deletes the file and then its row. Cache and database exceptions are rewrapped as
 * ObsadexException at the public methods.
 */
package com.obsadex.client.net.repository.cache;

import com.obsadex.client.filesystem.IFilesLibrary;
import com.obsadex.client.net.repository.cache.db.FilesLibraryItemDAO;
import com.obsadex.client.net.repository.cache.db.FilesLibraryItemEntity;
import com.obsadex.common.db.ObsadexDatabaseException;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.file.TemporaryFile;
import com.obsadex.common.utils.Value;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class RepositoryCacheFilesLibrary implements IFilesLibrary
{
	private final RepositoryCache cache;

	private final FilesLibraryItemDAO filesLibraryItemDAO;

	public RepositoryCacheFilesLibrary(
			RepositoryCache cache,
			FilesLibraryItemDAO filesLibraryItemDAO)
	{
		this.cache      = cache;

		this.filesLibraryItemDAO = filesLibraryItemDAO;
	}

	public String getTempDir() throws ObsadexException
	{
		try
		{
			return this.cache.getTemporaryDirectory();
		}
		catch (RepositoryCacheException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	public void setTempDir(String tempDir) throws ObsadexException
	{
		try
		{
			this.cache.setTemporaryDirectory(tempDir);
		}
		catch (RepositoryCacheException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	private void add(String path) throws ObsadexDatabaseException
	{
		// Rows added by path all get Value.EMPTY_UUID as id, so they cannot be told apart by id
		// and are reached through their path instead.
		this.filesLibraryItemDAO.insert(new FilesLibraryItemEntity(Value.EMPTY_UUID, path, false));
	}

	private void add(UUID identificator, String path) throws ObsadexDatabaseException
	{
		this.filesLibraryItemDAO.insert(new FilesLibraryItemEntity(identificator, path, false));
	}

	private void updateToPersistent(UUID identificator) throws ObsadexDatabaseException
	{
		// An id with no row is ignored: nothing is updated and no error is raised.
		FilesLibraryItemEntity flie = this.filesLibraryItemDAO.select(identificator);

		if (flie == null)
		{
			return;
		}
		else
		{
			flie.setPersistent();

			this.filesLibraryItemDAO.update(flie);
		}
	}

	private String getPath(UUID identificator) throws ObsadexDatabaseException
	{
		FilesLibraryItemEntity flie = this.filesLibraryItemDAO.select(identificator);

		if (flie == null)
		{
			return null;
		}
		else
		{
			return flie.getPath();
		}
	}

	private void remove(String path) throws ObsadexDatabaseException
	{
		this.filesLibraryItemDAO.delete(path);
	}

	private String[] getAllNotPersistent() throws ObsadexDatabaseException
	{
		FilesLibraryItemEntity[] flies = this.filesLibraryItemDAO.selectNotPersistent();

		// Null from the DAO is passed on as null rather than turned into an empty array.
		if (flies == null)
		{
			return null;
		}
		else
		{
			String[] result = new String[flies.length];

			for (int i = 0; i < flies.length; i++)
			{
				result[i] = flies[i].getPath();
			}

			return result;
		}
	}

	/**
	 * A null or empty path does nothing. The file is deleted before its row; if it exists but
	 * cannot be deleted, an ObsadexDatabaseException with code -1 around an IOException is thrown
	 * and the row stays. A file already missing from disk still has its row removed.
	 */
	public void deleteFile(String path) throws ObsadexDatabaseException
	{
		if ((path == null) || (path.length() == 0))
		{
			return;
		}

    	File file = new File(path);

		if (file.exists())
		{
			if (!file.delete())
			{
				throw new ObsadexDatabaseException(-1, new IOException("Can not delete library file: " + path));
			}
		}

    	remove(path);
	}

	public void add(TemporaryFile temporaryFile) throws ObsadexException
	{
		try
		{
			this.add(temporaryFile.getPath());
		}
		catch (ObsadexDatabaseException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	public String add(UUID identificator) throws ObsadexException
	{
		try
		{
			// The path is the temporary directory, the platform separator and the UUID text, so
			// with a directory of /tmp the file sits at /tmp/ followed by the UUID. Catching
			// Throwable means a null identificator or a failing cache also comes out as
			// ObsadexException.
			String path = this.cache.getTemporaryDirectory() + File.separator + identificator.toString();

			this.add(identificator, path);

			return path;
		}
		catch (Throwable e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	public String getFilePath(UUID fileIdentificator) throws ObsadexException
	{
		try
		{
			String path = this.getPath(fileIdentificator);

			// An empty stored path is reported as null, the same as an id with no row.
			if ((path == null) || (path.length() == 0))
			{
				return null;
			}
			else
			{
				return path;
			}
		}
		catch (ObsadexDatabaseException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	public void remove(TemporaryFile temporaryFile) throws ObsadexException
	{
		try
		{
			this.remove(temporaryFile.getPath());
		}
		catch (ObsadexDatabaseException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	public void markAsPersistent(UUID fileIdentifier) throws ObsadexException
	{
		try
		{
			this.updateToPersistent(fileIdentifier);
		}
		catch (ObsadexDatabaseException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	public void deleteAllNonPersistentFiles() throws ObsadexException
	{
		try
		{
			String[] paths = this.getAllNotPersistent();

			if (paths == null)
			{
				return;
			}
			else
			{
				// The first failing deletion ends the loop; later paths stay on disk and in the
				// table.
				for (String path : paths)
				{
					this.deleteFile(path);
				}
			}
		}
		catch (ObsadexDatabaseException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}

	/**
	 * Looks the path up by id and, when one is found, deletes file and row through
	 * deleteFile(String); an unknown id does nothing.
	 */
	public void deleteFile(UUID fileIdentificator) throws ObsadexException
	{
		try
		{
			String path = this.getFilePath(fileIdentificator);

			if ((path != null) && (path.length() > 0))
			{
				this.deleteFile(path);
			}
		}
		catch (ObsadexDatabaseException e)
		{
			throw ObsadexException.newInstance(e);
		}
	}
}
