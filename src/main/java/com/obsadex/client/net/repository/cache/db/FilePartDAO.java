package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

import java.util.UUID;

/**
 * DAO class to select, insert and delete file part entries in cache database.
 *
 */

public final class FilePartDAO {

    /**
     * Cache database access interface.
     */

    private final IDatabase db;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param db Database access interface.
     */

    public FilePartDAO(IDatabase db) {
        this.db = db;
    }

    /**
     * Inserts an entry into file parts table FILE_PARTS.
     *
     * @param filePartEntity  FilePartEntity instance to insert to database.
     * @return Number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(FilePartEntity filePartEntity) throws ObsadexDatabaseException {
        return db.insertFilePart(filePartEntity);
    }

    /**
     * Inserts entries into file parts table FILE_PARTS.
     *
     * @param filePartEntities Array of FilePartEntity instance to insert to database.
     * @return Number of inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(FilePartEntity[] filePartEntities) throws ObsadexDatabaseException {
        // This is the bulk variant. The count covers the whole array, not each entity.
        return db.insertFilePartMultiple(filePartEntities);
    }

    /**
     * Selects file part information for a specific version.
     *
     * @param versionUID Version UID used for search.
     * @return Entries are returned in chronological order.
     * @throws ObsadexDatabaseException On operation fails
     */

    public FilePartEntity[] selectByVersionUID(UUID versionUID) throws ObsadexDatabaseException {
        return db.selectFilePartByVersionUID(versionUID);
    }

    /**
     * Selects the top most single reference to a data block from file parts table FILE_PARTS for a specific version.
     *
     * @param versionUID Version UID used for search.
     * @return The first FilePartEntity instance found or null if no single reference exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    public FilePartEntity selectTopSingleRefByVersionUID(UUID versionUID) throws ObsadexDatabaseException {
        final FilePartEntity[] _fileParts = db.selectTopSingleRefFilePartByVersionUID(versionUID);
        // The database returns an array or null. Null means no single reference and is passed on
        // as null. Otherwise only the first element is returned, unlike
        // selectBottomSingleRefByVersionUID, which hands back the array itself.
        return _fileParts == null ? null : _fileParts[0];
    }

    /**
     * Selects the bottom most single reference to a data block from file parts table FILE_PARTS for a specific version.
     *
     * @param versionUID Version UID used for search.
     * @return Entries are stored in an array containing a single FilePartEntity instance if a single reference exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    public FilePartEntity[] selectBottomSingleRefByVersionUID(UUID versionUID) throws ObsadexDatabaseException {
        // Unlike the top variant, the array is passed through unchanged, so callers must check for
        // null and take element 0 themselves.
        return db.selectBottomSingleRefFilePartByVersionUID(versionUID);
    }

    /**
     * Deletes all entries for a specific version uid from table FILE_PARTS.
     *
     * @param versionUID UID that identifies the version whose entries shall be deleted.
     * @return Number of deleted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(UUID versionUID) throws ObsadexDatabaseException {
        // This removes every part of the version in one call. No per-part delete exists here.
        return db.deleteFilePartByVersionUID(versionUID);
    }
}
