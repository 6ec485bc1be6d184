/*
 * Resolves temporary file paths as a UUID appended to a temporary directory, by default
 * obsadex/temp in the user's home. The directory is created on the first path lookup after
 * construction or after setTempDir.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.io.file.TemporaryFile;
import com.obsadex.common.utils.SystemInfo;

import java.io.File;
import java.util.UUID;

/**
 * <p>This is the class of the default files library.
 */
public final class DefaultFilesLibrary implements IFilesLibrary
{
	/**
	 * The default temporary directory is "obsadex/temp" under the user's home.
	 */
	private static final String D_TEMP_DIR = SystemInfo.getProperty("user.home","") + File.separator + "obsadex" + File.separator + "temp";
	private String cTempDir;
	/**
	 * Null until getTempDir has checked the directory; setTempDir resets it so the new directory
	 * is created on next use.
	 */
	private File cTempFile;
	
	public DefaultFilesLibrary()
	{
		this.cTempDir = D_TEMP_DIR;
		this.cTempFile = null;
	}
	
	@Override
	public void add(TemporaryFile tmpFile)
	{
	}
	
	@Override
	public String add(UUID fId)
	{
		// Only builds the path, the same way getFilePath does; no file is created.
		return this.getTempDir() + File.separator + fId.toString();
	}
	
	@Override
	public void remove(TemporaryFile tmpFile)
	{
	}
	
	@Override
	public void deleteFile(UUID fId)
	{
	}
	
	public void markAsPersistent(UUID fId)
	{
	}
	
	@Override
	public void deleteAllNonPersistentFiles()
	{
	}
	
	@Override
	public String getTempDir()
	{
		if(this.cTempFile == null)
		{
			this.cTempFile = new File(this.cTempDir);
			if(!this.cTempFile.exists())
				this.cTempFile.mkdirs();
		}
		return this.cTempDir;
	}
	
	@Override
	public void setTempDir(String tDir)
	{
		this.cTempFile = null;
		// Null restores the default directory.
		this.cTempDir = (tDir == null ? D_TEMP_DIR : tDir);
	}
	
	@Override
	public String getFilePath(UUID fId)
	{
		return this.getTempDir() + File.separator + fId.toString();
	}
}
