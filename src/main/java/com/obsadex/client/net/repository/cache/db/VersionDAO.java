package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

import java.util.UUID;

/**
 * DAO class to select, insert and delete version entries in cache database.
 *
 */

public final class VersionDAO {

    /**
     * Cache database access interface.
     */

    private final IDatabase db;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param db Database access interface.
     */

    public VersionDAO(IDatabase db) {
        this.db = db;
    }

    /**
     * Selects a version with given UID from table FILES, if exists.
     *
     * @param versionUID Version UID to be used for search.
     * @return Entry is returned as a VersionEntity instance or null if no such version exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    public VersionEntity select(UUID versionUID) throws ObsadexDatabaseException {
        // Null means no version with this UID exists.
        final VersionEntity _r = db.selectVersionByUID(versionUID);
        return _r;
    }

    /**
     * Selects all version entries from table FILES with given project name, or all version entries if project name is
     * null.
     *
     * @param projectName Project name used for search.
     * @return Entries are returned in a sorted order (most recent entry (e.g. highest timestamp) is returned last). Entries are returned as an
     * array of VersionEntity instances or null if no entries exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    public VersionEntity[] select(String projectName) throws ObsadexDatabaseException {
        // A null projectName means no filter: all versions in FILES are returned, not only those
        // without a project name.
        final VersionEntity[] _r = projectName == null ? db.selectVersions() : db.selectVersionsByProjectName(projectName);
        return _r;
    }

    /**
     * Selects all version entries from table FILES with path prefixed by given path prefix. Based on recursive mode,
     * only matching version entries in the same directory of path prefix or below are returned (non recursive mode) or
     * the latest version a of file ignoring directory structures (recursive mode).
     *
     * @param projectName Project name to be used for search.
     * @param pathPrefixRegEx   Path prefix to be used for search.
     * @param recursive True if the search shall be performed in recursive mode, false otherwise.
     * @return Entries are returned as an array of VersionEntity instances or null if no entries exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    public VersionEntity[] selectByPathPrefix(String projectName, String pathPrefixRegEx, boolean recursive) throws ObsadexDatabaseException {
        // The dispatch has three branches. A null prefix falls back to select(projectName) and
        // ignores recursive. Otherwise a null projectName picks the prefix-only query, and a name
        // picks the project query. The same pathPrefixRegEx string goes to both, although
        // IDatabase documents only the project query as taking RegEx notation.
        final VersionEntity[] _r = pathPrefixRegEx == null ? select(projectName) : projectName == null ? db.selectVersionsByPathPrefix(pathPrefixRegEx, recursive) : db.selectVersionsByPathPrefixAndProjectName(projectName, pathPrefixRegEx, recursive);
        return _r;
    }

    /**
     * Selects all version entries from table FILES with path prefixed by "dirPath" and returns the number of entries.
     * If projectName is provided only version with matching  project name will be included in the search.
     *
     * @param projectName If not null only versions with matching project name will be counted.
     * @param dirPath Directory path prefix used for search.
     * @return The number of version entries a user owns based on path prefix.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int selectCountByDirPath(String projectName, String dirPath) throws ObsadexDatabaseException {
        // A null projectName counts every version under dirPath regardless of project. With a
        // name, a row must match it to be counted.
        final int _r = projectName == null ? db.selectVersionsCountByDirPath(dirPath) : db.selectVersionsCountByDirPathAndProjectName(dirPath, projectName);
        return _r;
    }

    /**
     * Selects the latest version of a path (no specific version number defined, only path and project name). If
     * projectName is not null search will be limited to versions with matching project name.
     *
     * @param projectName Project name if any is provided.
     * @param path Client logical path when project name is provided, physical path otherwise.
     * @return Entry returned as a VersionEntity instance or null if not found.
     * @throws ObsadexDatabaseException On operation fails
     */

    public VersionEntity selectLatestVersion(String projectName, String path) throws ObsadexDatabaseException {
        // projectName also changes how path is read. With a name it is a client logical path;
        // without one it is a physical path.
        final VersionEntity _r = projectName == null ? db.selectVersionByPath(path) : db.selectVersionByPathAndProjectName(path, projectName);
        return _r;
    }

    /**
     * Inserts an entry into table FILES.
     *
     * @param versionEntity VersionEntity instance to insert to database.
     * @return Number if inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(VersionEntity versionEntity) throws ObsadexDatabaseException {
        final int _r = db.insertVersion(versionEntity);
        return _r;
    }

    /**
     * Inserts entries into table FILES.
     *
     * @param versionEntities Array of VersionEntity instances to insert to database.
     * @return Number if inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(VersionEntity[] versionEntities) throws ObsadexDatabaseException {
        // This is the bulk insert. The count covers the whole array.
        final int _r = db.insertVersionMultiple(versionEntities);
        return _r;
    }

    /**
     * Deletes all version entries with given database identifier from table FILES.
     *
     * @param id Version entry database identifier.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(int id) throws ObsadexDatabaseException {
        final int _r = db.deleteVersionByID(id);
        return _r;
    }

    /**
     * Deletes all version entries with given version UID from table FILES.
     *
     * @param versionUID Version UID whose entries shall be deleted.
     * @return Number if deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(UUID versionUID) throws ObsadexDatabaseException {
        // This deletes by version UID. The int overload deletes by database ID, and the two must
        // not be mixed up.
        final int _r = db.deleteVersionByUID(versionUID);
        return _r;
    }

    /**
     * Deletes all version entries with given path and optionally project name from table FILES. If projectName is not
     * null only versions with matching project name will be deleted.
     *
     * @param path Version path whose entries shall be deleted.
     * @param projectName If not null only versions with matching project name will be deleted
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(String path, String projectName) throws ObsadexDatabaseException {
        // A null projectName widens the delete to every version with this path across all
        // projects. That makes it the same as delete(String).
        final int _r = projectName == null ? db.deleteVersionByPath(path) : db.deleteVersionByPathAndProjectName(path, projectName);
        return _r;
    }

    /**
     * Deletes all version entries with given path from table FILES.
     *
     * @param path Physical host path.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(String path) throws ObsadexDatabaseException {
        // This gives the same result as delete(path, null).
        final int _r = db.deleteVersionByPath(path);
        return _r;
    }
}
