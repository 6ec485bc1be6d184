package com.obsadex.common.db;

/**
 * Obsadex database exception.
 * 
 */
public final class ObsadexDatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Database connection open failed exception code
	 */
	public static final int CONNECTION_OPEN_FAILED = 1;

	/**
	 * Database connection close failed exception code
	 */
	public static final int CONNECTION_CLOSE_FAILED = 2;

	/**
	 * Database connection is closed exception code
	 */
	public static final int CONNECTION_IS_CLOSED = 3;

	/**
	 * Database query command failed exception code
	 */
	public static final int COMMAND_QUERY_FAILED = 11;

	/**
	 * Database update command failed exception code
	 */
	public static final int COMMAND_UPDATE_FAILED = 12;

	/**
	 * Database query command result read failed exception code
	 */
	public static final int COMMAND_QUERY_RESULT_READ_ERROR = 13;

	/**
	 * Database query command result close failed exception code
	 */
	public static final int COMMAND_QUERY_RESULT_CLOSE_ERROR = 14;

	/**
	 * Un-existing Obsadex database exception code
	 */
	public static final int DATABASE_FILE_NOT_FOUND = 21;

	/**
	 * Code -1 marks failures without a specific code. Codes group by tens: 1 to 3 for connection,
	 * 11 to 14 for commands, 21 for the file.
	 */
	private final int code;

	/**
	 * error may be null, as with CONNECTION_IS_CLOSED and DATABASE_FILE_NOT_FOUND.
	 */
	public ObsadexDatabaseException(int code, Throwable error) {
		super(error);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
