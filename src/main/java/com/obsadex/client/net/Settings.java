package com.obsadex.client.net;

/**
 * <code>Settings</code> class contains settings needed for client to setup communication with Obsadex server.
 */
public final class Settings {

	/** Default response timeout in milliseconds. */
	public static final int RESPONSE_TIMEOUT = 30000;

	/** Max project name length. */
	public static final int MAX_PROJECT_NAME_LENGTH = 128;
	
	/** This library version. */
	public static final String LIBRARY_VERSION = "2.12";
}
