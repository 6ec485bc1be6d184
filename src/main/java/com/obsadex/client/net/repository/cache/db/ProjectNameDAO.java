package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

/**
 * DAO class to select project names from cache database.
 *
 */

public final class ProjectNameDAO {

    /**
     * Cache database access interface.
     */

    private final IDatabase database;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param database Database access interface.
     */

    public ProjectNameDAO(IDatabase database) {
        this.database = database;
    }

    /**
     * Selects all distinct project names that are not null from files table FILES.
     *
     * @return Entries are returned as array of ProjectNameEntity instances.
     * @throws ObsadexDatabaseException On operation fails
     */

    public ProjectNameEntity[] selectDistinct() throws ObsadexDatabaseException {
        // Each non-null project name found in FILES comes back once. The result reflects names
        // currently used by versions.
        return this.database.selectDistinctProjectName();
    }
}
