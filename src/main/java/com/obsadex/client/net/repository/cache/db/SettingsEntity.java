package com.obsadex.client.net.repository.cache.db;

/**
 * Instances of this class represent records in table SETTINGS, encapsulate data and provide methods to access and
 * manipulate  these.
 *
 */

public final class SettingsEntity {

    /**
     * Database version indicator DB_VERSION.
     */

    private final String databaseVersion;

    /**
     * Hosts property timestamp in UTC time zone.
     */

    private final long localHostsTimestampUTC;

    /**
     * Account properties timestamp in UTC time zone.
     */

    private final long localPropertiesTimestampUTC;

    /**
     * Representation timestamp in UTC time zone.
     */

    private final long localHostVersionsTimestampUTC;

    /**
     * Remote storage timestamp in UTC time zone.
     */

    private final long remoteHostVersionsTimestampUTC;

    /**
     * Range index of local Obsadex version.
     */

    private final int localRangeIdx;

    /**
     * Instantiates this class and sets all members.
     *
     * @param databaseVersion  Database version indicator DB_VERSION.
     * @param localHostsTimestampUTC   Hosts property timestamp in UTC time zone.
     * @param localPropertiesTimestampUTC Account properties timestamp in UTC time zone.
     * @param localHostVersionsTimestampUTC Representation timestamp in UTC time zone.
     * @param remoteHostVersionsTimestampUTC Remote storage timestamp in UTC time zone.
     * @param localRangeIdx Range index of local Obsadex version.
     */

    public SettingsEntity(String databaseVersion, long localHostsTimestampUTC, long localPropertiesTimestampUTC, long localHostVersionsTimestampUTC, long remoteHostVersionsTimestampUTC, int localRangeIdx) {
        // This is a plain snapshot of the SETTINGS table. All members are final, so seeing a
        // changed setting requires a new select.
        this.databaseVersion = databaseVersion;
        this.localHostsTimestampUTC = localHostsTimestampUTC;
        this.localPropertiesTimestampUTC = localPropertiesTimestampUTC;
        this.localHostVersionsTimestampUTC = localHostVersionsTimestampUTC;
        this.remoteHostVersionsTimestampUTC = remoteHostVersionsTimestampUTC;
        this.localRangeIdx = localRangeIdx;
    }

    /**
     * Returns member databaseVersion.
     *
     * @return Database version indicator DB_VERSION.
     */

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    /**
     * Returns member localHostsTimestampUTC.
     *
     * @return Hosts property timestamp in UTC time zone.
     */

    public long getLocalHostsTimestampUTC() {
        // SettingsDAO has no method that writes this value. Here it is only read.
        return localHostsTimestampUTC;
    }

    /**
     * Returns member localPropertiesTimestampUTC.
     *
     * @return Account properties timestamp in UTC time zone.
     */

    public long getLocalPropertiesTimestampUTC() {
        return localPropertiesTimestampUTC;
    }

    /**
     * Returns member localHostVersionsTimestampUTC.
     *
     * @return  Representation timestamp in UTC time zone.
     */

    public long getLocalHostVersionsTimestampUTC() {
        return localHostVersionsTimestampUTC;
    }

    /**
     * Returns member remoteHostVersionsTimestampUTC.
     *
     * @return Remote storage timestamp in UTC time zone.
     */

    public long getRemoteHostVersionsTimestampUTC() {
        return remoteHostVersionsTimestampUTC;
    }

    /**
     * Returns member localRangeIdx.
     *
     * @return Range index of local Obsadex version.
     */

    public int getLocalRangIdx() {
        return localRangeIdx;
    }
}
