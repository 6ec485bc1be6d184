package com.obsadex.client.net.http.client;

/**
 * Hold class NetException constant(s).
 */
public final class CNetException {
	//
	// CONSTANTS
	//
	
	/**
	 * Indicate the group request has been aborted. In this event, the current group request should be stopped.
	 */
	public static final NetException GROUP_REQUEST_ABORTED = new NetException(false, new Exception("Group request aborted."));
}
