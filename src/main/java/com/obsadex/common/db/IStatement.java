package com.obsadex.common.db;

public interface IStatement {

    IStatement set(Object statement);

    /**
     * AObsadexDatabase passes null here, because the command is given when the statement is created.
     */
    IResultSet executeQuery(String command) throws ObsadexSQLException;

    int executeUpdate(String command) throws ObsadexSQLException;

    boolean isClosed() throws ObsadexSQLException;

    void close() throws ObsadexSQLException;

}
