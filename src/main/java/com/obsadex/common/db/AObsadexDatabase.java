package com.obsadex.common.db;

import com.obsadex.client.net.repository.cache.db.jdbc.CQuery;
import com.obsadex.common.exception.CObsadexExecutionException;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Obsadex database.
 * 
 */
public abstract class AObsadexDatabase {

    /**
     * Logger API
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(AObsadexDatabase.class.getName());

    /**
     * Enables debug logging for obsadex database
     */
    public static boolean DEBUG = false;

    /**
     * Determines if the current result set is scroll-able
     */
    protected static boolean SCROOLABLE;

    /**
     * Enables scroll-able result set.
     * 
     * @param enable
     *        result set scroll-ability
     */
    public static void setScrollable(boolean enable) {
	// Stays false when the current query dialect cannot scroll, even if enable is true.
	SCROOLABLE = CQuery.current().isScrollable() && enable;
    }

    /**
     * Determines if the current result set is scrollable
     * 
     * @return <b>true</b> if the result set is scrollable, otherwise - <b>false</b>
     */
    public static boolean isScrollable() {
	return SCROOLABLE;
    }

    /**
     * Default maximum command length.
     */
    public static final int DEFAULT_MAX_COMMAND_LENGTH = 768 * 1024;

    /**
     * Default maximum rows to select.
     */
    public static final int DEFAULT_MAX_SELECT_COUNT = 500;

    /**
     * Maximum command length.
     */
    public static int MAX_COMMAND_LENGTH = DEFAULT_MAX_COMMAND_LENGTH;

    /**
     * Maximum rows to select
     */
    public static int MAX_SELECT_COUNT = DEFAULT_MAX_SELECT_COUNT;

    /**
     * Set only after a non-null connection is created. Queries, updates and isEmpty all require
     * it.
     */
    private boolean opened = false;
    private IConnection connection;

    /**
     * Creates an Obsadex database.
     * 
     * @param dbFilePath
     *        Obsadex database file path
     * @param shouldCreate
     *        if <b>false</b> requires Obsadex database file should exists, otherwise - <b>true</b>
     * @param clazz
     *        Obsadex database class
     * @return Obsadex database
     * @throws ObsadexDatabaseException
     */
    public static AObsadexDatabase create(String dbFilePath, boolean shouldCreate,
	    Class<? extends AObsadexDatabase> clazz) throws ObsadexDatabaseException {
	try {
	    // The subclass must declare a public (String, boolean) constructor, because getConstructor
	    // finds only public ones.
	    return clazz.getConstructor(String.class, boolean.class)
		    .newInstance(dbFilePath, shouldCreate);
	} catch (Throwable e) {
	    if (e instanceof InvocationTargetException && e.getCause() != null) {
		e = e.getCause();
	    }
	    e.printStackTrace();
	    if (e instanceof ObsadexDatabaseException) {
		throw (ObsadexDatabaseException) e;
	    } else {
		// Other failures get code -1 and do not carry the original cause. Only the printed stack
		// trace keeps it.
		throw new ObsadexDatabaseException(-1, CObsadexExecutionException.FUNCTION_NOT_IMPLEMENTED);
	    }

	}
    }

    private static IStatement createCommand(IConnection connection, String command) throws ObsadexSQLException {
	try {
	    // Results are scroll-insensitive only when both DEBUG and SCROOLABLE are set, because the
	    // debug dump walks every row and then rewinds with beforeFirst. Otherwise they are
	    // forward-only.
	    return connection.createStatement(command, AObsadexDatabase.DEBUG && AObsadexDatabase.SCROOLABLE
		    ? IResultSet.TYPE_SCROLL_INSENSITIVE : IResultSet.TYPE_FORWARD_ONLY, IResultSet.CONCUR_READ_ONLY);
	} catch (Throwable e) {
	    // Non-SQL failures are wrapped, so callers only see ObsadexSQLException.
	    if (e instanceof ObsadexSQLException) {
		throw (ObsadexSQLException) e;
	    } else {
		throw new ObsadexSQLException(e);
	    }
	}
    }

    /**
     * Closes the result set.
     * 
     * @param result
     *        database result set
     * @throws ObsadexSQLException
     */
    @SuppressWarnings("unused")
    public static void closeResult(IResultSet result) throws ObsadexSQLException {
	// A null result is a no-op, so callers may pass a result that was never assigned.
	if (result == null) {
	    return;
	}
	// Failures are collected so every later close step still runs. The collected error is thrown
	// at the end.
	ExceptionCollecter _ec = new ExceptionCollecter();
	// check if the result is closed
	boolean _isClosed;
	try {
	    _isClosed = result.isClosed();
	} catch (Throwable e) {
	    _ec.add(e);
	    // If the state cannot be read, the result is treated as open and closing is still tried.
	    _isClosed = false;
	}
	// An already-closed result returns here, and its statement is left untouched.
	if (_isClosed) {
	    // result is closed
	    return;
	}
	// get statement
	IStatement _s = null;
	try {
	    _s = result.getStatement();
	} catch (Throwable e) {
	    _ec.add(e);
	} finally {
	    // check if the statement is closed
	    if (_s != null) {
		try {
		    _isClosed = _s.isClosed();
		} catch (Throwable e) {
		    _ec.add(e);
		    _isClosed = false;
		}
		// The owning statement is closed before the result. The result itself is still closed
		// afterwards.
		if (!_isClosed) {
		    // close the statement
		    try {
			_s.close();
		    } catch (Throwable e) {
			_ec.add(e);
		    }
		}
	    }
	}
	// close the result
	try {
	    result.close();
	} catch (Throwable e) {
	    _ec.add(e);
	}
	// check the result
	if (_ec.hasValue()) {
	    if (_ec.get() instanceof ObsadexSQLException) {
		throw (ObsadexSQLException) _ec.get();
	    } else {
		throw new ObsadexSQLException(_ec.get());
	    }
	}
    }

    /**
     * On success the caller owns the result and must pass it to closeResult, which also closes its
     * statement. On failure the result is closed here.
     */
    private static IResultSet executeQuery(String commandText, IConnection connection) throws ObsadexSQLException {
	ExceptionCollecter _ec = new ExceptionCollecter();
	IResultSet _r = null;
	IStatement _c = null;
	try {
	    _c = createCommand(connection, commandText);
	    if (_c == null) {
		throw new ObsadexSQLException(new Exception("Can not create command: [null] result"));
	    }
	    long _t0 = 0;
	    if (DEBUG) {
		LOGGER.debug("QUERY: {}", commandText);
		_t0 = System.currentTimeMillis();
	    }
	    // The command text was bound in createCommand, so null is passed here.
	    _r = _c.executeQuery(null);
	    if (_r == null) {
		throw new ObsadexSQLException(new Exception("Can not execute query: [null] result"));
	    }
	    if (DEBUG) {
		LOGGER.debug("QUERY EXECUTE TIME: {}", System.currentTimeMillis() - _t0);
		// Stays -1 when the result is not scrollable, so the log shows -1 for rows that were not
		// counted.
		int _q = -1;
		if (SCROOLABLE) {
		    _q = 0;
		    while (_r.next()) {
			IResultSetMetaData _rm = _r.getMetaData();
			if (_rm == null) {
			    throw new ObsadexSQLException(new Exception("Can not get metadata: [null] result"));
			}
			int _sizeC = _rm.getColumnCount();
			LOGGER.debug("--------------------");
			// Column indexes start at 1. A failure on one column is logged and the dump moves on.
			for (int i = 1; i <= _sizeC; i++) {
			    try {
				LOGGER.debug("[{}]: {}={}", i, _rm.getColumnName(i),
					_r.getString(_rm.getColumnName(i)));
			    } catch (Throwable e) {
				LOGGER.error("[{}]: {}", i, ExceptionTool.firstToString(e));
			    }
			}
			_q++;
		    }
		    // Rewinds so the caller reads from the first row again.
		    _r.beforeFirst();
		}
		LOGGER.debug("QUERIED: {}", _q);
	    }
	} catch (Throwable e) {
	    _ec.add(e);
	    try {
		if (_r == null && _c != null) {
		    _c.close();
		}
		closeResult(_r);
	    } catch (Throwable _t) {
		_ec.add(_t);
	    }
	}
	if (_ec.hasValue()) {
	    if (_ec.get() instanceof ObsadexSQLException) {
		throw (ObsadexSQLException) _ec.get();
	    } else {
		throw new ObsadexSQLException(_ec.get());
	    }
	}
	return _r;
    }

    /**
     * The statement is always closed in finally, whether or not the update succeeded. Close errors
     * are collected with any earlier one.
     */
    private static int executeUpdate(String commandText, IConnection connection) throws ObsadexSQLException {
	ExceptionCollecter _ec = new ExceptionCollecter();
	int _u = 0;
	IStatement _c = null;
	try {
	    _c = createCommand(connection, commandText);
	    if (_c == null) {
		throw new ObsadexSQLException(new Exception("Can not create command: [null] result"));
	    }
	    if (DEBUG) {
		LOGGER.debug("UPDATE: {}", commandText);
	    }
	    _u = _c.executeUpdate(null);
	    if (DEBUG) {
		LOGGER.debug("UPDATED: {}", _u);
	    }
	} catch (Throwable e) {
	    _ec.add(e);
	} finally {
	    if (_c != null) {
		try {
		    _c.close();
		} catch (Throwable e) {
		    _ec.add(e);
		}
	    }
	}
	if (_ec.hasValue()) {
	    if (_ec.get() instanceof ObsadexSQLException) {
		throw (ObsadexSQLException) _ec.get();
	    } else {
		throw new ObsadexSQLException(_ec.get());
	    }
	}
	return _u;
    }

    /**
     * Creates connection to database
     * 
     * @param dbFilePath
     *        database file path
     * @return database connection
     * @throws ObsadexSQLException
     */
    public abstract IConnection createConnection(String dbFilePath) throws ObsadexSQLException;

    /**
     * Creates and opens obsadex database.
     * 
     * @param dbFilePath
     *        Obsadex database file path
     * @param shouldCreate
     *        if <b>false</b> requires Obsadex database file should exists, otherwise - <b>true</b>
     * @throws ObsadexDatabaseException
     */
    protected AObsadexDatabase(String dbFilePath, boolean shouldCreate) throws ObsadexDatabaseException {
	ExceptionCollecter _ec = new ExceptionCollecter();
	try {
	    // Nothing here creates the file. When shouldCreate is true, createConnection receives the
	    // path either way.
	    boolean _fileExists = (new File(dbFilePath)).exists();
	    if (!_fileExists && !shouldCreate) {
		throw new ObsadexDatabaseException(ObsadexDatabaseException.DATABASE_FILE_NOT_FOUND, null);
	    }
	    // open connection
	    try {
		// This abstract method runs inside the base constructor, so subclass field initializers
		// have not run yet when it is called.
		connection = createConnection(dbFilePath);
		if (connection == null) {
		    throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_OPEN_FAILED,
			    new Exception("Can not create connection: [null] result"));
		}
		opened = true;
	    } catch (ObsadexSQLException e) {
		throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_OPEN_FAILED, e);
	    }
	} catch (Throwable e) {
	    _ec.add(e);
	}
	if (_ec.hasValue()) {
	    if (_ec.get() instanceof ObsadexDatabaseException) {
		throw (ObsadexDatabaseException) _ec.get();
	    } else {
		// Failures without a specific code get -1.
		throw new ObsadexDatabaseException(-1, _ec.get());
	    }
	}
    }

    /**
     * Executes query.
     * 
     * @param commandText
     *        command text
     * @return query result after command execution
     * @throws ObsadexDatabaseException
     */
    public final IResultSet executeQuery(String commandText) throws ObsadexDatabaseException {
	// A closed or never-opened database refuses queries with CONNECTION_IS_CLOSED.
	if (!opened) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_IS_CLOSED, null);
	}
	try {
	    return executeQuery(commandText, connection);
	} catch (ObsadexSQLException e) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.COMMAND_QUERY_FAILED, e);
	}
    }

    /**
     * Executes update
     * 
     * @param commandText
     *        command text
     * @return update result after command execution
     * @throws ObsadexDatabaseException
     */
    public final int executeUpdate(String commandText) throws ObsadexDatabaseException {
	if (!opened) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_IS_CLOSED, null);
	}
	try {
	    return executeUpdate(commandText, connection);
	} catch (ObsadexSQLException e) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.COMMAND_UPDATE_FAILED, e);
	}
    }

    /**
     * Checks if the database is empty.
     * 
     * @return <b>true</b> - if the database is empty, otherwise - <b>false</b>
     * @throws ObsadexDatabaseException
     */
    public final boolean isEmpty() throws ObsadexDatabaseException {
	if (!opened) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_IS_CLOSED, null);
	}
	int _result = 0;
	// When the dialect has no table-count query, nothing is run and the database is reported
	// empty.
	if (CQuery.current().getNumberOfTables() != null) {
	    ExceptionCollecter _ec = new ExceptionCollecter();
	    IResultSet _r = null;
	    try {
		_r = executeQuery(CQuery.current().getNumberOfTables(), connection);
		// Counts rows, not a column value. One returned row of any content means the database is
		// not empty.
		while (_r.next()) {
		    _result++;
		}
	    } catch (ObsadexSQLException e) {
		_ec.add(new ObsadexDatabaseException(ObsadexDatabaseException.COMMAND_QUERY_RESULT_READ_ERROR, e));
	    } catch (Throwable e) {
		_ec.add(e);
	    } finally {
		try {
		    // The result is closed even when reading fails. Close errors are logged and also
		    // collected.
		    closeResult(_r);
		} catch (ObsadexSQLException e) {
		    LOGGER.error(ExceptionTool.toString(e, '\n'));
		    _ec.add(new ObsadexDatabaseException(ObsadexDatabaseException.COMMAND_QUERY_RESULT_CLOSE_ERROR, e));
		} catch (Throwable e) {
		    _ec.add(e);
		}
	    }
	    if (_ec.hasValue()) {
		if (_ec.get() instanceof ObsadexDatabaseException) {
		    throw (ObsadexDatabaseException) _ec.get();
		} else {
		    throw new ObsadexDatabaseException(-1, _ec.get());
		}
	    }
	}
	return _result == 0;
    }

    /**
     * Checks if the database opened.
     * 
     * @return <b>true</b> if the database is opened, otherwise - <b>false</b>
     */
    public final boolean isOpened() {
	return opened;
    }

    /**
     * Closes the Obsadex database.
     * 
     * @throws ObsadexDatabaseException
     */
    public final void close() throws ObsadexDatabaseException {
	// Closing twice is a no-op.
	if (!opened) {
	    return;
	}
	try {
	    connection.close();
	} catch (ObsadexSQLException e) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_CLOSE_FAILED, e);
	} catch (Throwable e) {
	    throw new ObsadexDatabaseException(ObsadexDatabaseException.CONNECTION_CLOSE_FAILED, e);
	} finally {
	    // Cleared even when close fails, so the database is always marked closed afterwards.
	    opened = false;
	}
    }

}
