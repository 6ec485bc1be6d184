package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

import java.util.UUID;

/**
 * DAO class to select, insert, update and delete library item entries in database. Uses a database in turn.
 *
 */

public final class FilesLibraryItemDAO {

    /**
     * Cache database access interface.
     */

    private final IDatabase db;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param db Database access interface.
     */

    public FilesLibraryItemDAO(IDatabase db) {
        this.db = db;
    }

    /**
     * Selects single entry from files library items table FILES_LIBRARY_ITEM.
     *
     * @param identifier Identifier of library item entry to select.
     * @return The first matching FilesLibraryItemEntity instance or null if no such item exists.
     * @throws ObsadexDatabaseException On operation fails
     */

    public FilesLibraryItemEntity select(UUID identifier) throws ObsadexDatabaseException {
        final FilesLibraryItemEntity[] _items = db.selectFilesLibraryItem(identifier);
        // Null from the database means no item with this identifier and is returned as null.
        // Otherwise only the first entry counts, and any further matches are ignored.
        return _items == null ? null : _items[0];
    }

    /**
     * Selects all entries from files library item table where PERSISTENT is 0.
     *
     * @return Entries returned in an array of FilesLibraryItemEntity instances.
     * @throws ObsadexDatabaseException On operation fails
     */

    public FilesLibraryItemEntity[] selectNotPersistent() throws ObsadexDatabaseException {
        // These are the transient items: rows whose PERSISTENT field is 0.
        return db.selectFilesLibraryItemNotPersistent();
    }

    /**
     * Inserts entry into files library item table FILES_LIBRARY_ITEM.
     *
     * @param filesLibraryItemEntity FilesLibraryItemEntity instance to insert to database.
     * @return Number of inserted rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int insert(FilesLibraryItemEntity filesLibraryItemEntity) throws ObsadexDatabaseException {
        return db.insertFilesLibraryItem(filesLibraryItemEntity);
    }

    /**
     * Updates items identified by their UID in files library item table FILES_LIBRARY_ITEM, where the persistency
     * setting is 0, that is not persistent.
     *
     * @param item FilesLibraryItemEntity encapsulating data to update database entry to.
     * @throws ObsadexDatabaseException On operation fails
     */

    public void update(FilesLibraryItemEntity item) throws ObsadexDatabaseException {
        // The database call touches only non-persistent rows, so a row already stored as
        // persistent stays as it is. The row count returned by IDatabase is not passed on to the
        // caller.
        db.updateFilesLibraryItem(item);
    }

    /**
     * Deletes items identified by their UID from files library item table FILES_LIBRARY_ITEM.
     *
     * @param identifier Identifier of library item entry to delete.
     * @return Number of deleted rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(UUID identifier) throws ObsadexDatabaseException {
        // This deletes by identifier. The String overload deletes by path instead, which can
        // remove several rows sharing that path.
        return db.deleteFilesLibraryItemByIdentifier(identifier);
    }

    /**
     * Deletes items identified by their path from files library item table FILES_LIBRARY_ITEM.
     *
     * @param path Path of library item entry to delete.
     * @return Number of deleted rows.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int delete(String path) throws ObsadexDatabaseException {
        return db.deleteFilesLibraryItemByPath(path);
    }
}
