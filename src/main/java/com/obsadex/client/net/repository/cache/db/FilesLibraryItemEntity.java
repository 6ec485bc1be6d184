package com.obsadex.client.net.repository.cache.db;

import com.obsadex.client.net.Converter;

import java.util.UUID;

/**
 * Instances of this class represent records in table FILES_LIBRARY_ITEM, encapsulate data and provide methods to access
 * and manipulate these.
 *
 */

public final class FilesLibraryItemEntity {

    /**
     * A transient UID to identify certain versions.
     */
    private final String identifier ;

    /**
     * Version path as provided by server if available, client logical path otherwise.
     */
    private final String path;

    /**
     * Persistency setting, 0 = version is transient, e.g. a non-persistent version, recovery or file preview.
     */
    private int persistent;

    /**
     * Instantiates the class and sets all class members.
     *
     * @param identifier A transient UID to identify certain versions.
     * @param path Version path as provided by server if available, client logical path otherwise.
     * @param persistent Persistency setting, 0 = version is transient, e.g. a non-persistent version, recovery or file preview.
     */

    public FilesLibraryItemEntity(String identifier, String path, int persistent) {
        // Values are stored as given. persistent is not checked against 0 or 1 here.
        this.identifier = identifier;
        this.path = path;
        this.persistent = persistent;
    }

    /**
     * Instantiates class and sets all members.
     *
     * @param identifier A transient UID to identify certain versions.
     * @param path Version path as provided by server if available, client logical path otherwise.
     * @param persistent Persistency setting, false = version is transient, e.g. a non-persistent version, recovery or file preview.
     */

    public FilesLibraryItemEntity(UUID identifier, String path, boolean persistent) {
        // The flag is stored through Converter.getInt so it matches the int column. The UUID is
        // kept as its string form, the same form the String constructor receives.
        this.identifier = identifier.toString();
        this.path = path;
        this.persistent = Converter.getInt(persistent);
    }

    /**
     * Returns identifier of this library item.
     *
     * @return A transient UID to identify certain versions.
     */

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns path of this library item.
     *
     * @return Version path as provided by server if available, client logical path otherwise.
     */

    public String getPath() {
        return path;
    }

    /**
     * Returns persistency setting.
     *
     * @return Persistency setting, 0 = version is transient, e.g. a non-persistent version, recovery or file preview.
     */

    public int isPersistent() {
        // This returns the stored int, not a boolean, despite the name.
        return persistent;
    }

    /**
     * Sets persistency setting to persistent.
     *
     */

    public void setPersistent() {
        // The flag only moves one way; no method sets it back to transient. This is the only
        // reason the field is not final. Only this object changes, and the row keeps its old value
        // until it is written back.
        persistent = Converter.getInt(true);
    }
}
