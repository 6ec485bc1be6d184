/*
 * Connection wrapper that AObsadexDatabase opens and closes.
 */
package com.obsadex.common.db;

public interface IConnection {

    IConnection set(Object connection);

    /**
     * type and concurr take IResultSet constants.
     */
    IStatement createStatement(String command, int type, int concurr) throws ObsadexSQLException;

    void close() throws ObsadexSQLException;

}
