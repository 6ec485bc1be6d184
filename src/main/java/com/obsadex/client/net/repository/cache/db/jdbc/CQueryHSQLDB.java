/*
 * HSQLDB dialect of the query builder. It pairs the HSQLDB script templates with the
 * org.hsqldb.jdbcDriver class name and a file-based connection template, and reports both
 * scrolling and multi-row inserts as supported.
 */
package com.obsadex.client.net.repository.cache.db.jdbc;

import com.obsadex.client.net.repository.cache.db.scripts.sql.HSQLDB;
import com.obsadex.common.utils.SQLQueryValue;

public final class CQueryHSQLDB extends ACQuery {

    private String clazz = "org.hsqldb.jdbcDriver";

    private String connection =
            "jdbc:hsqldb:file:%s;sql.enforce_size=false;hsqldb.nio_data_file=false;hsqldb.cache_rows=50000;hsqldb.cache_size=10000;hsqldb.default_table_type=cached";

    public CQueryHSQLDB() {
        super(new HSQLDB());
    }

    @Override
    public String getConnectionString() {
        return connection;
    }

    /**
     * Changes only this instance; the new template needs one %s for
     * getConnectionString(dbFilePath) to place the file path.
     */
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
        return true;
    }

    @Override
    public boolean isMultiInsertSupported() {
        return true;
    }

    @Override
    public String[] initializeRepositoryCache(String dbVersion, long localHostsTimestampUTC) {
        String[] scripts = sql.INITIALIZE_REPOSITORY_CACHE().clone();
        // Same substitution as the H2 dialect but at entries 13 and 14, which is where this script
        // list holds the version and timestamp templates. The clone leaves the source array
        // untouched, and the list must have at least fifteen entries.
        scripts[13] = String.format(scripts[13], SQLQueryValue.correctSyntaxNullable(dbVersion));
        scripts[14] = String.format(scripts[14], localHostsTimestampUTC);
        return scripts;
    }
}
