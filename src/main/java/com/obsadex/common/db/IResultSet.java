/*
 * Result set wrapper that AObsadexDatabase iterates, rewinds after debug dumps, and closes
 * together with its statement.
 */
package com.obsadex.common.db;

public interface IResultSet {

    /**
     * AObsadexDatabase picks scroll-insensitive only when both DEBUG and SCROOLABLE are set.
     */
    int TYPE_SCROLL_INSENSITIVE = 0,
	    TYPE_FORWARD_ONLY = 1;

    int CONCUR_READ_ONLY = 2;

    IResultSet set(Object result);

    IStatement getStatement() throws ObsadexSQLException;

    IResultSetMetaData getMetaData() throws ObsadexSQLException;

    String getString(String columnLabel) throws ObsadexSQLException;

    int getInt(String columnLabel) throws ObsadexSQLException;

    long getLong(String columnLabel) throws ObsadexSQLException;

    /**
     * Called after the debug row dump, so callers read from the first row.
     */
    void beforeFirst() throws ObsadexSQLException;

    boolean next() throws ObsadexSQLException;

    boolean isClosed() throws ObsadexSQLException;

    void close() throws ObsadexSQLException;

}
