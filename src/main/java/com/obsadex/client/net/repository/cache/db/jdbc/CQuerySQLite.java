/*
 * SQLite dialect of the query builder. It pairs the SQLite script templates with the
 * org.sqlite.JDBC class name and a file-based connection template.
 */
package com.obsadex.client.net.repository.cache.db.jdbc;

import com.obsadex.client.net.repository.cache.db.scripts.sql.SQLite;
import com.obsadex.common.utils.SQLQueryValue;

public final class CQuerySQLite extends ACQuery {

    private String clazz = "org.sqlite.JDBC";

    private String connection = "jdbc:sqlite:file:%s";

    public CQuerySQLite() {
        super(new SQLite());
    }

    @Override
    public String getConnectionString() {
        return connection;
    }

    public void setConnectionString(String connection) {
        this.connection = connection;
    }

    public String getClassName() {
        return clazz;
    }

    public void setClassName(String name) {
        clazz = name;
    }

    @Override
    public boolean isScrollable() {
        // Unlike the H2 and HSQLDB classes, this one reports false here.
        return false;
    }

    @Override
    public boolean isMultiInsertSupported() {
        return true;
    }

    @Override
    public String[] initializeRepositoryCache(String dbVersion, long localHostsTimestampUTC) {
        String[] scripts = sql.INITIALIZE_REPOSITORY_CACHE().clone();
        // As in the H2 dialect, entries 11 and 12 of a cloned script array receive the version,
        // passed through correctSyntaxNullable, and the raw timestamp. The source array keeps its
        // placeholders.
        scripts[11] = String.format(scripts[11], SQLQueryValue.correctSyntaxNullable(dbVersion));
        scripts[12] = String.format(scripts[12], localHostsTimestampUTC);
        return scripts;
    }
}
