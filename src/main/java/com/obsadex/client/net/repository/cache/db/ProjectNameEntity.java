package com.obsadex.client.net.repository.cache.db;

/**
 * Instances of this class represent records in table FILES where field PROJECT_NAME is not null, encapsulate data and
 * provide methods to access and manipulate these.
 *
 */

public final class ProjectNameEntity {

    /**
     * String value of distinct project name in files table FILES that is not null.
     */

    private final String value;

    /**
     * Instantiates this class and sets value of distinct project name.
     *
     * @param value String value of distinct project name in files table FILES that is not null.
     */

    public ProjectNameEntity(String value) {
        // This holds one distinct value. Nothing here checks for null; the not-null rule comes
        // from the query that builds these.
        this.value = value;
    }

    /**
     * Returns string value of distinct project name in files table FILES that is not null.
     *
     * @return String value of distinct project name in files table FILES that is not null.
     */

    public String getValue() {
        return value;
    }
}
