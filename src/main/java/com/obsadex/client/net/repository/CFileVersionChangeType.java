package com.obsadex.client.net.repository;

/**
 * Container of constants specifying the type of the file content change.
 * 
 */
public final class CFileVersionChangeType
{

	// file was created (version status on the server is 0)
	public static final int CREATED = 0;

	// file was deleted (version status on the server is 1)
	public static final int DELETED = 1;

}
