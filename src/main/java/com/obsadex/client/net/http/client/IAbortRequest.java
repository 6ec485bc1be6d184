package com.obsadex.client.net.http.client;

/**
 * IAbortRequest defines the ability to abort a request.
 */
public interface IAbortRequest {
	/** Indicate whether this objects represents an aborted transfer. */
	boolean isAborted();
	/** Abort upload/download. */
	boolean abort();
}
