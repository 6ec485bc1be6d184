package com.obsadex.client.net.repository.cache.db;

/**
 * Instances of this class represent records in table PATHS, encapsulate data and provide methods to access and
 * manipulate these.
 *
 */

public final class PathEntity {

    /**
     * Identifier of the path, field ID.
     */

    private final int id;

    /**
     * Full path reference, field PATH.
     */

    private final String path;

    /**
     * Instantiates this class and sets identifier and full path reference.
     *
     * @param id Identifier of the path.
     * @param path Full path reference.
     */

    public PathEntity(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
