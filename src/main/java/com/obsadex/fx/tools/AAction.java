/*
 * Base for an operation that checks its parameters, runs, and then cleans up, reporting either by
 * return value, through IAction callbacks, or from a new thread. Subclasses supply _checkParams,
 * _execute and _finally; the request id is passed to each callback.
 */
package com.obsadex.fx.tools;

import com.obsadex.fx.gui.Language;

public abstract class AAction< T > {
	
	private final int _requestId;
	private boolean _checked;
	
	public AAction( int requestId ) {
		_requestId = requestId;
	}
	
	protected abstract String _checkParams();
	protected abstract T _execute() throws Throwable;
	protected abstract void _finally();
	
	final public int getRequestId() {
		return _requestId;
	}
	
	final public T execute() throws Throwable {
		// Parameters are checked until one check passes; a non-empty result throws before the try,
		// so neither _execute nor _finally runs.
		if ( !_checked ) {
			String checkParams = _checkParams();
			if ( checkParams != null && checkParams.length() > 0 ) {
				throw new TextException( checkParams + ": " + Language.current().valueInvalidOrNotSpecified() );
			}
			_checked = true;
		}
		try {
			return _execute();
		} finally {
			_finally();
		}
	}
	
	final public void execute( IAction< T > response ) {
		try {
			T result = execute();
			if ( response != null ) {
				response.executeSuccess( _requestId, result );
			}
		} catch ( Throwable e ) {
			if ( response != null ) {
				response.executeError( _requestId, e );
			}
		}
	}
	
	final public void executeAsync( IAction< T > response ) {
		Thread t = new Thread( () -> execute( response ) );
		t.start();
	}
	
}
