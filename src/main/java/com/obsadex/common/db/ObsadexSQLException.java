/*
 * Checked exception that AObsadexDatabase uses to wrap failures from the database wrapper calls.
 */
package com.obsadex.common.db;

/**
 * Obsadex SQL exception.
 * 
 */
public final class ObsadexSQLException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObsadexSQLException(Throwable e) {
		super(e);
	}

}
