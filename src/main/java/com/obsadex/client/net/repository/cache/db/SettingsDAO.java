package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

/**
 * DAO class to select and update field value in settings table.
 *
 */

public final class SettingsDAO {

    /**
     * Cache database access interface.
     */

    private final IDatabase db;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param db Database access interface.
     */

    public SettingsDAO(IDatabase db) {
        this.db = db;
    }

    /**
     * Selects all entries from settings table.
     *
     * @return Entries returned as a single SettingsEntity instance.
     * @throws ObsadexDatabaseException On operation fails
     */

    public SettingsEntity select() throws ObsadexDatabaseException {
        // All settings are read at once into one snapshot entity. The update methods below write
        // single keys.
        SettingsEntity _r = db.selectSettings();
        return _r;
    }

    /**
     * Updates the value of the entry in table SETTINGS. If field KEY ('LOCAL_PROPERTIES_TIMESTAMP_UTC') does not exist
     * it will be inserted.
     *
     * @param timestamp Timestamp value to set.
     * @return Number of updated entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int updateLocalPropertiesTimestampUTC(long timestamp) throws ObsadexDatabaseException {
        // The key text identifies the row in SETTINGS. A changed or misspelt key addresses a
        // different row.
        int _r = db.updateSettings("LOCAL_PROPERTIES_TIMESTAMP_UTC",timestamp);
        return _r;
    }

    /**
     * Updates the value of the entry in table SETTINGS. If field KEY ('LOCAL_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC')
     * does not exist it will be inserted.
     *
     * @param timestamp Timestamp value to set.
     * @return Number of updated entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int updateLocalHostVersionsTimestampUTC(long timestamp) throws ObsadexDatabaseException {
        // The stored key contains PHYSICAL even though the method name leaves it out.
        int _r = db.updateSettings("LOCAL_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC",timestamp);
        return _r;
    }

    /**
     * Updates the value of the entry in table SETTINGS. If field KEY ('REMOTE_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC')
     * does not exist it will be inserted.
     *
     * @param timestamp Timestamp value to set.
     * @return Number of updated entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int updateRemoteHostVersionsTimestampUTC(long timestamp) throws ObsadexDatabaseException {
        int _r = db.updateSettings("REMOTE_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC",timestamp);
        return _r;
    }

    /**
     * Updates the value of the entry in table SETTINGS. If field KEY ('LOCAL_RANGE_IDX') does not exist it will be
     * inserted.
     *
     * @param idx Range index value to set.
     * @return Number of updated entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int updateRangeIdx(int idx) throws ObsadexDatabaseException {
        // The int index goes through the same Object-typed updateSettings as the long timestamps.
        // Boxing passes an Integer here and a Long for the others.
        int _r = db.updateSettings("LOCAL_RANGE_IDX",idx);
        return _r;
    }
}
