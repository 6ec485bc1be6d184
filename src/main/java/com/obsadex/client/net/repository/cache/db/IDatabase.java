package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

import java.util.UUID;

/**
 * Interface that defines access to a cache database.
 */

public interface IDatabase {

    /**
     * Selects all entries from table ACCOUNT_PROPERTIES.
     *
     * @return Entries returned as a single AccountPropertiesEntity instance.
     * @throws ObsadexDatabaseException On operation fails
     */

    AccountPropertiesEntity selectAccountProperties() throws ObsadexDatabaseException;

    /**
     * Updates account properties entries in table ACCOUNT_PROPERTIES. Only entries where client and server property
     * differ will be updated.
     *
     * @param property Account property name (field PROPERTY) whose value shall be updated (field VALUE).
     * @param value Value to update account property to.
     * @return Number of updated entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int updateAccountProperties(String property, Object value) throws ObsadexDatabaseException;

    /**
     * Inserts or replaces an account property entry in table ACCOUNT_PROPERTIES.
     *
     * @param property Account property name (field PROPERTY) whose value shall be set (field VALUE).
     * @param value Value to set account property to.
     * @return Number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertOrReplaceAccountProperties(String property, Object value) throws ObsadexDatabaseException;

    /**
     * Inserts an entry into file parts table FILE_PARTS.
     *
     * @param filePartEntity FilePartEntity instance to insert to database.
     * @return Number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertFilePart(FilePartEntity filePartEntity) throws ObsadexDatabaseException;

    /**
     * Inserts entries into file parts table FILE_PARTS.
     *
     * @param filePartEntities Array of FilePartEntity instance to insert to database.
     * @return Number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertFilePartMultiple(FilePartEntity[] filePartEntities) throws ObsadexDatabaseException;

    /**
     * Deletes all entries for a specific version uid from table FILE_PARTS.
     *
     * @param versionUID UID that identifies the version whose entries shall be deleted.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException;

    /**
     * Selects file part information for a specific version.
     *
     * @param versionUID Version UID used for search.
     * @return Entries are returned in chronological order.
     * @throws ObsadexDatabaseException On operation fails
     */

    FilePartEntity[] selectFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException;

    /**
     * Selects the top most single reference to a data block from file parts table FILE_PARTS for a specific version.
     *
     * @param versionUID Version UID used for search.
     * @return Entries are stored in an array containing a single FilePartEntity instance if a single reference exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    FilePartEntity[] selectTopSingleRefFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException;

    /**
     * Selects the bottom most single reference to a data block from file parts table FILE_PARTS for a specific version.
     *
     * @param versionUID Version UID used for search.
     * @return Entries are stored in an array containing a single FilePartEntity instance if a single reference exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    FilePartEntity[] selectBottomSingleRefFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException;

    /**
     * Selects entry from files library items table FILES_LIBRARY_ITEM where IDENTIFIER matches provided value.
     *
     * @param identifier Transient version identifier used for search.
     * @return Entries are returned in an array of FilesLibraryItemEntity instances or null if no such item exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    FilesLibraryItemEntity[] selectFilesLibraryItem(UUID identifier)  throws ObsadexDatabaseException;

    /**
     * Selects all entries from files library item table FILES_LIBRARY_ITEM where PERSISTENT is 0.
     *
     * @return Entries returned in an array of FilesLibraryItemEntity instances.
     * @throws ObsadexDatabaseException On operation fails
     */

    FilesLibraryItemEntity[] selectFilesLibraryItemNotPersistent() throws ObsadexDatabaseException;

    /**
     * Inserts entry into files library item table FILES_LIBRARY_ITEM.
     *
     * @param item FilesLibraryItemEntity instance to insert to database.
     * @return Number of inserted rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertFilesLibraryItem(FilesLibraryItemEntity item) throws ObsadexDatabaseException;

    /**
     * Updates items database entries in files library item table FILES_LIBRARY_ITEM that can be identified by their
     * UID and where the persistency setting is 0, that is not persistent.
     *
     * @param item FilesLibraryItemEntity encapsulating data to update database entry to.
     * @return Number of updated rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    int updateFilesLibraryItem(FilesLibraryItemEntity item) throws ObsadexDatabaseException;

    /**
     * Deletes items from files library item table FILES_LIBRARY_ITEM by their identifier.
     *
     * @param identifier Identifier of items to delete.
     * @return Number of deleted rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteFilesLibraryItemByIdentifier(UUID identifier) throws ObsadexDatabaseException;

    /**
     * Deletes items from files library item table FILES_LIBRARY_ITEM by their path.
     *
     * @param path Path of items to delete.
     * @return Number of deleted rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteFilesLibraryItemByPath(String path) throws ObsadexDatabaseException;

    /**
     * Selects all distinct project names from files table FILES that are not null.
     *
     * @return Entries are returned as array of ProjectNameEntity instances.
     * @throws ObsadexDatabaseException On operation fails
     */

    ProjectNameEntity[] selectDistinctProjectName() throws ObsadexDatabaseException;

    /**
     * Selects all entries from settings table SETTINGS.
     *
     * @return Entries returned as a single SettingsEntity instance.
     * @throws ObsadexDatabaseException On operation fails
     */

    SettingsEntity selectSettings() throws ObsadexDatabaseException;

    /**
     * Updates the value of the entry in table SETTINGS.
     *
     * @param key Settings key (field KEY) whose value shall be updated.
     * @param value Value to update the setting to.
     * @return Number of updated entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int updateSettings(String key, Object value) throws ObsadexDatabaseException;

    /**
     * Selects all files table (FILES) entries that match the given lower and upper version numbers.
     *
     * @param versionNumberLower Lower version number value to be used for search.
     * @param versionNumberUpper Upper version number value to be used for search.
     * @return Array of VersionShortEntity instances representing the matching version entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionShortEntity[] selectSimilarVersions(long versionNumberLower, int versionNumberUpper) throws ObsadexDatabaseException;

    /**
     * Inserts an entry into user path table FILES.
     *
     * @param versionEntity VersionEntity instance to insert to database.
     * @return Number if inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertVersion(VersionEntity versionEntity) throws ObsadexDatabaseException;

    /**
     * Inserts entries into user path table FILES.
     *
     * @param versionEntities Array of VersionEntity instances to insert to database.
     * @return Number if inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertVersionMultiple(VersionEntity[] versionEntities) throws ObsadexDatabaseException;

    /**
     * Deletes all version entries with given database identifier from table FILES.
     *
     * @param id Version entry database identifier.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteVersionByID(int id) throws ObsadexDatabaseException;

    /**
     * Deletes all version entries with given version UID from table FILES.
     *
     * @param versionUID Version UID whose entries shall be deleted.
     * @return Number if deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteVersionByUID(UUID versionUID) throws ObsadexDatabaseException;

    /**
     * Deletes all version entries with given path from table FILES. If projectName is not null only versions with
     * matching project name will be deleted.
     *
     * @param path Version path whose entries shall be deleted.
     * @param projectName If not null only versions with matching project name will be deleted
     * @return number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteVersionByPathAndProjectName(String path, String projectName) throws ObsadexDatabaseException;

    /**
     * Deletes all version entries with given path from table FILES.
     *
     * @param path Version path to be used for deletion.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deleteVersionByPath(String path) throws ObsadexDatabaseException;

    /**
     * Selects a version with given UID from table FILES, if exists.
     *
     * @param versionUID Version UID to be used for search.
     * @return Entry is returned as a VersionEntity instance or null if no such version exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity selectVersionByUID(UUID versionUID) throws ObsadexDatabaseException;

    /**
     * Selects the latest version of a path (no specific version number defined, only path and project name). If
     * projectName is not null search will be limited to versions with matching project name.
     *
     * @param path Client logical path when project name is provided, physical path otherwise.
     * @param projectName Project name if any is provided.
     * @return Entry returned as a VersionEntity instance or null if not found.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity selectVersionByPathAndProjectName(String path, String projectName) throws ObsadexDatabaseException;

    /**
     * Selects the latest version of a path (no specific version number defined, only path).
     *
     * @param path Physical host path.
     * @return Entry returned as a VersionEntity instance or null if not found.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity selectVersionByPath(String path) throws ObsadexDatabaseException;

    /**
     * Selects all version entries from table FILES.
     *
     * @return Entries are returned in a sorted order: path-ASC, number-ASC, lastModificationTimestamp-ASC a. Entries are returned as an array of
     * VersionEntity instances or null if no entries exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity[] selectVersions() throws ObsadexDatabaseException;

    /**
     * Selects all version entries from table FILES with given project name.
     *
     * @param projectName Project name used for search.
     * @return Entries are returned in a sorted order (most recent entry (e.g. highest timestamp) is returned last). Entries are returned as an
     * array of VersionEntity instances or null if no entries exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity[] selectVersionsByProjectName(String projectName) throws ObsadexDatabaseException;

    /**
     * Selects all version entries from table FILES with path prefixed by given path prefix. Based on recursive mode,
     * only matching version entries in the same directory of path prefix or below are returned (non recursive mode) or
     * the latest version a of file ignoring directory structures (recursive mode).
     *
     * @param pathPrefix   Path prefix to be used for search.
     * @param recursive True if the search shall be performed in recursive mode, false otherwise.
     * @return Entries are returned in a sorted order: path-ASC, number-ASC, lastModificationTimestamp-ASC a. Entries are returned as an array of
     * VersionEntity instances or null if no entries exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity[] selectVersionsByPathPrefix(String pathPrefix, boolean recursive) throws ObsadexDatabaseException;

    /**
     * Selects all version entries from table FILES with matching project name and path prefixed by given path prefix.
     * Based on recursive mode, only matching version entries in the same directory of path prefix or below are returned
     * (non recursive mode) or the latest version a of file ignoring directory structures (recursive mode).
     *
     * @param projectName Project name used for search.
     * @param pathPrefixRegEx Path prefix in RegEx notation to be used for search.
     * @param recursive True if the search shall be performed in recursive mode, false otherwise.
     * @return  Entries are returned in a sorted order: path-ASC, number-ASC, lastModificationTimestamp-ASC a. Entries are returned as an array of
     * VersionEntity instances or null if no entries exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    VersionEntity[] selectVersionsByPathPrefixAndProjectName(String projectName, String pathPrefixRegEx, boolean recursive) throws ObsadexDatabaseException;

    /**
     * Selects all version entries from table FILES with path prefixed by "dirPath" and returns the number of entries.
     *
     * @param dirPath Directory path prefix used for search.
     * @return The number of version entries a user owns based on path prefix.
     * @throws ObsadexDatabaseException On operation fails
     */

    int selectVersionsCountByDirPath(String dirPath) throws ObsadexDatabaseException;

    /**
     * Selects all version entries from table FILES with path prefixed by "dirPath" and project name and returns the
     * number of entries. If projectName is not included in this search no cross check for project name is happening.
     * If a project name is provided it has to match to achieve a hit (e.g. count value greater 0).
     *
     * @param dirPath Directory path used for search.
     * @param projectName Project name used for search.
     * @return The number of version entries that match search criteria.
     * @throws ObsadexDatabaseException On operation fails
     */

    int selectVersionsCountByDirPathAndProjectName(String dirPath, String projectName) throws ObsadexDatabaseException;

    /**
     * Selects all entries from path table PATHS.
     *
     * @return Entries are returned as unsorted array of PathEntity instances.
     * @throws ObsadexDatabaseException On operation fails
     */

    PathEntity[] selectPaths() throws ObsadexDatabaseException;

    /**
     * Selects PathEntity entry by full path reference.
     *
     * @param path Full path from physical host root folder.
     * @return Entry returned as PathEntity instance or null if path does not exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    PathEntity selectPath(String path) throws ObsadexDatabaseException;

    /**
     * Selects path entry ID in path table.
     *
     * @param path Full path from physical host root folder.
     * @return Path entry ID value or -1 if path does not exist.
     * @throws ObsadexDatabaseException On operation fails
     */

    int selectPathId(String path) throws ObsadexDatabaseException;

    /**
     * Deletes a path entry from path table where FULL path matches provided value.
     *
     * @param path Path whose entries shall be deleted. Pass null to delete all entries.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int deletePath(String path) throws ObsadexDatabaseException;

    /**
     * Inserts a path entry into path table PATHS.
     *
     * @param path Path value whose entry shall be inserted.
     * @return -1 if path already exists, else the number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertPath(String path) throws ObsadexDatabaseException;

    /**
     * Inserts multiple paths into path table PATHS.
     *
     * @param paths Paths to be inserted.
     * @return -1 if at least one of the provided paths does already exist, else the number of entries that have been inserted.
     * @throws ObsadexDatabaseException On operation fails
     */

    int insertPaths(String[] paths) throws ObsadexDatabaseException;

    /**
     * Deletes all data from all database tables and resets table SETTINGS.
     *
     * @param databaseVersion Version of database as defined by database access interface.
     * @param timestamp Current UTC timestamp value as of timestamp instantiation.
     * @throws ObsadexDatabaseException On operation fails
     */

    void initializeRepositoryCacheDatabase(String databaseVersion, long timestamp) throws ObsadexDatabaseException;

    /**
     * Returns true if database is empty, false otherwise. Method returns false if a single entry in any of the tables control files FILES_CONTROL_FILES, files table FILES or user paths table USER_PATHS exists.
     *
     * @return True if database is empty, false otherwise.
     * @throws ObsadexDatabaseException On operation fails
     */

    boolean isEmpty() throws ObsadexDatabaseException;

    /**
     * Closes database connection.
     *
     * @param clean If set to true the database file will be removed from the file system folder after connection close.
     * @throws ObsadexDatabaseException On operation fails
     */

    void close(boolean clean) throws ObsadexDatabaseException;
}
