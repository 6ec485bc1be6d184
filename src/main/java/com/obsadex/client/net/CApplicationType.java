package com.obsadex.client.net;

/**
 * This type represents the application type.
 */
public final class CApplicationType {

    /**
     * Windows client app.
     */
	public static final int CLIENT_WINDOWS = 0;

	/**
	 * Command line client app.
     */
	public static final int CLI = 1;
}
