package com.obsadex.common.db;

public interface IResultSetMetaData {

    IResultSetMetaData set(Object metadata);

    int getColumnCount() throws ObsadexSQLException;

    /**
     * Column indexes start at 1, as the debug dump in AObsadexDatabase uses them.
     */
    String getColumnName(int column) throws ObsadexSQLException;

}
