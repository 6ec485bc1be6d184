package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

/**
 * DAO class to select, insert and delete path entries in cache database.
 *
 */

public final class PathDAO {

    /**
     * SQL statement to insert a path entry into table PATHS.
     */

    public final static String INSERT_PATH = "INSERT INTO PATHS (PATH) VALUES (%s);";

    /**
     * SQL statement to bulk insert path entries into table PATHS.
     */

    public final static String INSERT_PATH_MULTIPLE = "INSERT INTO PATHS %s;";

    /**
     * Start of select statement in bulk insert of path entries into table PATHS.
     */

    public final static String INSERT_PATH_MULTIPLE_SELECT = "SELECT NULL AS ID,%s AS PATH ";

    /**
     * Additional union part of select statement in bulk insert of path entries into table PATHS.
     */

    public final static String INSERT_PATH_MULTIPLE_UNION = "UNION SELECT NULL,%s ";

    /**
     * SQL statement to select all entries from table PATHS.
     */

    public final static String SELECT_PATH = "SELECT ID,PATH FROM PATHS ORDER BY PATH;";

    /**
     * SQL statement to select single entry from table PATHS by path value.
     */

    public final static String SELECT_PATH_BY_PATH = "SELECT ID,PATH FROM PATHS WHERE PATH=%s LIMIT 1;";

    /**
     * SQL statement to select only the path ID from table PATHS for a given path value.
     */

    public final static String SELECT_PATH_ID = "SELECT ID FROM PATHS WHERE PATH=%s LIMIT 1;";

    /**
     * SQL statement to delete entries from table PATHS by path value.
     */

    public final static String DELETE_PATH_BY_PATH = "DELETE FROM PATHS WHERE PATH=%s;";

    /**
     * Cache database access interface.
     */

    private final IDatabase db;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param database Database access interface.
     */

    public PathDAO(IDatabase database) {
        // The DAO holds no state beyond this reference.
        this.db = database;
    }

    /**
     * Selects all entries from path table PATHS.
     *
     * @return Entries are returned as unsorted array of PathEntity instances.
     * @throws ObsadexDatabaseException On operation fails
     */

    public PathEntity[] select() throws ObsadexDatabaseException {
        PathEntity[] _r = db.selectPaths();
        return _r;
    }

    /**
     * Selects PathEntity entry by full path reference.
     *
     * @param path Full path from physical host root folder.
     * @return Entry returned as PathEntity instance or null if path does not exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    public PathEntity select(String path) throws ObsadexDatabaseException {
        PathEntity _r = db.selectPath(path);
        return _r;
    }

    /**
     * Selects path entry ID in path table.
     *
     * @param path Full path from physical host root folder.
     * @return Path entry ID value or -1 if path does not exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int selectId(String path) throws ObsadexDatabaseException {
        // -1 signals an unknown path and must be told apart from real IDs before the result is
        // used as a key.
        int _r = db.selectPathId(path);
        return _r;
    }

    /**
     * Deletes path entry from path table where path matches provided value.
     *
     * @param path Path whose entries shall be deleted. Pass null to delete all entries.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(String path) throws ObsadexDatabaseException {
        // A null path is documented to delete every row in PATHS. A caller holding a possibly null
        // path therefore clears the whole table.
        int _r = db.deletePath(path);
        return _r;
    }

    /**
     * Inserts path entries to table PATHS.
     *
     * @param path Path value whose entry shall be inserted.
     * @return -1 if path already exists, else the number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(String path) throws ObsadexDatabaseException {
        // A duplicate path yields -1, not an exception, so callers must check the result for -1.
        int _r = db.insertPath(path);
        return _r;
    }

    /**
     * Inserts path entries to table PATHS.
     *
     * @param paths Paths to be inserted.
     * @return 0 if no paths are provided, -1 if at least one of the provided paths does already exist, else the number of entries that have been inserted.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(String[] paths) throws ObsadexDatabaseException {
        // Null or empty input returns 0 before the database is reached. So 0 means nothing was
        // requested, while -1 from insertPaths means at least one path already exists.
        if ( paths == null || paths.length < 1 ) return 0;
        int _r = db.insertPaths(paths);
        return _r;
    }
}
