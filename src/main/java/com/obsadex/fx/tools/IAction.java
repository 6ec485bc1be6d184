/*
 * Callback pair receiving an action's result or failure with its request id.
 */
package com.obsadex.fx.tools;

public interface IAction< T > {

	public void executeSuccess( int requestId, T data );
	public void executeError( int requestId, Throwable thrown );
	
}
