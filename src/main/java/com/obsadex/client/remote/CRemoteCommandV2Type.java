/*
 * Defines integer codes for commands the server can send, 0 through 7, and maps each code back to
 * its constant's name for display or logging.
 */
package com.obsadex.client.remote;

public class CRemoteCommandV2Type {

    /**
     * Unknown command type.
     */
    public static final int UNKNOWN_COMMAND = 0;

    /**
     * Server requests applying device performance settings.
     */
    public static final int DEVICE_PERFORMANCE = 1;

    /**
     * Server requests sending a report.
     */
    public static final int SEND_REPORT = 2;

    /**
     * Server requests reconnecting.
     */
    public static final int CONNECT = 3;

    public static final int USER_PERMISSION = 4;

    public static final int RESET_JOURNAL = 5;
	
	/**
	 * Server requests starting a job.
	*/
	public static final int START_PROJECT = 6;
	
	public static final int REFRESH_TEMPLATE = 7;
	
	/**
	 * Returns the name of the matching constant, so getName(6) gives "START_PROJECT".
	 */
	public static String getName(int command) {
		switch (command) {
		case UNKNOWN_COMMAND:
			return "UNKNOWN_COMMAND";
		case DEVICE_PERFORMANCE:
			return "DEVICE_PERFORMANCE";
		case SEND_REPORT:
			return "SEND_REPORT";
		case CONNECT:
			return "CONNECT";
		case USER_PERMISSION:
			return "USER_PERMISSION";
		case RESET_JOURNAL:
			return "RESET_JOURNAL";
		case START_PROJECT:
			return "START_PROJECT";
		case REFRESH_TEMPLATE:
			return "REFRESH_TEMPLATE";
		}
		// Any code outside 0..7, such as 8 or -1, falls through the switch and yields null, so
		// callers that print or compare the result must handle null.
		return null;
	}

}
