/*
 * Reads compact version records from the database by size and encryption method, with no logic of
 * its own.
 */
package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

public final class VersionShortDAO
{
    /**
     * The injected database. Every query on this object is forwarded to it.
     */
    private final IDatabase db;

    public VersionShortDAO(final IDatabase db)
    {
        this.db = db;
    }

    /**
     * Delegates to the database. Any failure there surfaces as ObsadexDatabaseException.
     */
    public VersionShortEntity[] selectSimilarVersion(final long size,
            final int encMethod) throws ObsadexDatabaseException
    {
        return this.db.selectSimilarVersions(size, encMethod);
    }
}
