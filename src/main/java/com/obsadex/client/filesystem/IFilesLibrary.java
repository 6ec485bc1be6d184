/*
 * Contract for tracking temporary files; DeltaPartialFileWriter adds each delta file through add
 * and removes it again through remove when it closes or when its setup fails.
 */
package com.obsadex.client.filesystem;

import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.file.TemporaryFile;

import java.util.UUID;

public interface IFilesLibrary
{
	String getTempDir() throws ObsadexException;

	void setTempDir(String value) throws ObsadexException;

	void add(TemporaryFile file) throws ObsadexException;

	String add(UUID uid) throws ObsadexException;

	String getFilePath(UUID uid) throws ObsadexException;

	void remove(TemporaryFile temporaryFile) throws ObsadexException;

	void markAsPersistent(UUID uid) throws ObsadexException;

	void deleteAllNonPersistentFiles() throws ObsadexException;

	void deleteFile(UUID uid) throws ObsadexException;
}
