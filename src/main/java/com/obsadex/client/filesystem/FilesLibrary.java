/*
 * Process-wide switch for the IFilesLibrary in use; register replaces it, and passing null
 * restores the built-in DefaultFilesLibrary.
 */
package com.obsadex.client.filesystem;

public final class FilesLibrary
{
	private final static IFilesLibrary DEFAULT;
	/**
	 * Volatile so current() sees a newly registered library without taking the lock.
	 */
	private static volatile IFilesLibrary CURRENT;

	static
	{
		DEFAULT = new DefaultFilesLibrary();
		CURRENT = DEFAULT;
	}

	public static void register(IFilesLibrary filesLibrary)
	{
		synchronized (FilesLibrary.class)
		{
			CURRENT = filesLibrary != null ? filesLibrary : DEFAULT;
		}
	}

	public static IFilesLibrary current()
	{
		return CURRENT;
	}

	public static IFilesLibrary getDefault()
	{
		return DEFAULT;
	}

	public static boolean isDefault()
	{
		return CURRENT == DEFAULT;
	}

	private FilesLibrary()
	{
	}
}
