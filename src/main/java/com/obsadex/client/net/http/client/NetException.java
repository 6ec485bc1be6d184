package com.obsadex.client.net.http.client;

/**
 * NetException provides additional information on a thrown exception. It allows a client to retry a requests when
 * allowed by the requests.
 */
public class NetException extends Exception {
	//
	// CLASS ---------------------------------------------------------------------------------------------------------
	//
	
	/** Used for serialization. */
	private static final long serialVersionUID = 1L;
	
	//
	// INSTANCE ------------------------------------------------------------------------------------------------------
	//
	
	/**
	 * Indicate whether the request associated to the current NetException can be retried.
	 */
	private final boolean retry;
	/**
	 * <p>Original network error code.</p><p>When no code is specified, this value is <code>-1</code>.</p>
	 */
	private final int code;
	/**
	 * Set to <code>true</code> when the error tells the client to stop all outstanding tasks.
	 * Default is <code>false</code>.
	 */
	private boolean noWait;
	
	//
	// MAIN INSTANCE CONSTRUCTOR
	//
	
	/**
	 * Create a new NetException with a network exception and an additional code.
	 * 
	 * @param code The specific server error code.
	 * @param exception The source Throwable object.
	 */
	public NetException(int code, Throwable exception) {
		// 413 is the HTTP status for a payload too large, so repeating the same request would fail
		// the same way.
		super(exception);
		//
		// every code except 413 can be retried
		//
		this.retry = code != 413;
		this.code = code;
	}
	
	/**
	 * Create a new NetException with a network exception and an indication whether the request can be retried.
	 * 
	 * @param retry <code>True</code> when the request should be retried.
	 * @param exception The source Throwable object.
	 */
	public NetException(boolean retry, Throwable exception) {
		super(exception);
		
		this.retry = retry;
		//
		// no code specified
		//
		this.code = -1;
	}
	
	//
	// PUBLIC --------------------------------------------------------------------------------------------------------
	//
	
	/**
	 * Get an indication that the request attached to this exception can be retried per the exception.
	 * 
	 * @return <code>True</code> when the request can be retried.
	 */
	public boolean getRetry() {
		return retry;
	}
	
	/**
	 * Get the error code associated to this exception.
	 * 
	 * @return The error code associated to this exception; -1 when no code is specified. 
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * Get an indication that the operation must be stopped immediately.
	 * 
	 * @return <code>True</code> when the operation should be stopped immediately.
	 */
	public boolean isNoWait() {
		return noWait;
	}
	
	/**
	 * Indicate whether the operation must be stopped immediately.
	 * 
	 * @param noWait <code>True</code> when the operation should be stopped immediately.
	 */
	public void setNoWait(boolean noWait) {
		// noWait is the only mutable field and starts false. It is not synchronized, so it should
		// be set before the exception is thrown to other threads.
		this.noWait = noWait;
	}
}
