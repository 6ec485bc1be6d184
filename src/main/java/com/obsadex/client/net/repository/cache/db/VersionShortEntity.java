/*
 * Immutable four-field summary of a version (UID, path, size, checksum), filled by the database's
 * similar-version query.
 */
package com.obsadex.client.net.repository.cache.db;

public final class VersionShortEntity
{
    private final String versionUID;
    private final String path;
    private final long size;
    private final String checksum;

    public VersionShortEntity(final String versionUID, final String path,
            final long size, final String checksum)
    {
        this.versionUID = versionUID;
        this.path = path;
        this.size = size;
        this.checksum = checksum;
    }

    public String getVersionUID()
    {
        return this.versionUID;
    }

    public String getPath()
    {
        return this.path;
    }

    public long getSize()
    {
        return this.size;
    }

    public String getChecksum()
    {
        return this.checksum;
    }
}
