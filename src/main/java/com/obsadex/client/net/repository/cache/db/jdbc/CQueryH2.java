/*
 * H2 dialect of the query builder. It pairs the H2 script templates with the org.h2.Driver class
 * name and a file-based connection template, and reports both scrolling and multi-row inserts as
 * supported.
 */
package com.obsadex.client.net.repository.cache.db.jdbc;

import com.obsadex.client.net.repository.cache.db.scripts.sql.H2;
import com.obsadex.common.utils.SQLQueryValue;

public final class CQueryH2 extends ACQuery {

    private String clazz = "org.h2.Driver";
    private String connection =
            "jdbc:h2:file:%s;FILE_LOCK=FS;PAGE_SIZE=1024;CACHE_SIZE=32768;CACHE_TYPE=TQ;MV_STORE=false";

    public CQueryH2() {
        super(new H2());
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
        // Working on a clone leaves the array from the H2 scripts unmodified, so it keeps its
        // placeholders for later calls. Entries 11 and 12 receive the version, passed through
        // correctSyntaxNullable, and the raw timestamp. A shorter array would throw
        // ArrayIndexOutOfBoundsException.
        scripts[11] = String.format(scripts[11], SQLQueryValue.correctSyntaxNullable(dbVersion));
        scripts[12] = String.format(scripts[12], localHostsTimestampUTC);
        return scripts;
    }
}
