/*
 * Immutable in-memory form of one cached file version, shaped like a database row: booleans are
 * held as ints and the version UID as a string. Rows read back from storage come in through the
 * full constructor with their real id, while the two copy constructors turn a VersionInfoExt or a
 * VersionChange into an entity whose id is -1. getAsVersionInfoExt and getAsVersionInfo go the
 * other way: they parse the UID, turn the int flags back into booleans and attach an AHost
 * supplied by the caller, since no host is stored. EMPTY is a shared placeholder with id -1.
 */
package com.obsadex.client.net.repository.cache.db;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.client.net.repository.cache.VersionChange;
import com.obsadex.client.net.repository.cache.VersionInfoExt;

import java.util.UUID;

public final class VersionEntity
{
    /**
     * Placeholder entity with id -1, null metadata and checksum, and encryption method 2. Its UID
     * is in UUID form, so both conversion methods can parse it without throwing.
     */
    public static final VersionEntity EMPTY = new VersionEntity(-1,
            "00000000-0000-0000-0000-000000000000", "", 0, 0, 0, 0, 0, 0, 0,
            null, 0, null, "", 0, 2, 0);

    private final int id;
    /**
     * Kept as text. Both conversion methods call UUID.fromString on it, which throws
     * IllegalArgumentException when the text is not in UUID form.
     */
    private final String versionUID;
    private final String path;
    private final long versionCreationDateUTC;
    /**
     * A flag stored as an int. It is produced by Converter.getInt from a boolean and turned back
     * into a boolean by Converter.getBoolean.
     */
    private final int inTrash;
    private final long size;
    private final long creationDateUTC;
    private final long modificationDateUTC;
    private final int fileAttributes;
    private final int compressionMethod;
    private final String metadata;
    private final int partial;
    private final String checksum;
    private final String projectName;
    private final int blockCount;
    private final int encryptionMethod;
    private final int backupMethod;

    /**
     * Takes raw column values as given, with no checks, so malformed or null values only fail
     * later during conversion.
     */
    public VersionEntity(final int id, final String versionUID,
            final String path, final long versionCreationDateUTC,
            final int inTrash, final long size, final long creationDateUTC,
            final long modificationDateUTC, final int fileAttributes,
            final int compressionMethod, final String metadata,
            final int partial, final String checksum, final String projectName,
            final int blockCount, final int encryptionMethod,
            final int backupMethod)
    {
        this.id = id;
        this.versionUID = versionUID;
        this.path = path;
        this.versionCreationDateUTC = versionCreationDateUTC;
        this.inTrash = inTrash;
        this.size = size;
        this.creationDateUTC = creationDateUTC;
        this.modificationDateUTC = modificationDateUTC;
        this.fileAttributes = fileAttributes;
        this.compressionMethod = compressionMethod;
        this.metadata = metadata;
        this.partial = partial;
        this.checksum = checksum;
        this.projectName = projectName;
        this.blockCount = blockCount;
        this.encryptionMethod = encryptionMethod;
        this.backupMethod = backupMethod;
    }

    /**
     * Copies every field from the version except the host, and sets id to -1 because the source
     * carries no row id.
     */
    public VersionEntity(final VersionInfoExt version)
    {
        this.id = -1;
        // Calling toString on a null UID throws NullPointerException, so the source version must
        // have a UID.
        this.versionUID = version.getVersionUID().toString();
        this.path = version.getPath();
        this.versionCreationDateUTC = version.getVersionCreationDate();
        this.inTrash = Converter.getInt(version.isInTrash());
        this.size = version.getSize();
        this.creationDateUTC = version.getCreationDate();
        this.modificationDateUTC = version.getModificationDate();
        this.fileAttributes = version.getFileAttributes();
        this.compressionMethod = version.getCompressionMethod();
        this.metadata = version.getMetadata();
        this.partial = Converter.getInt(version.isPartial());
        this.checksum = version.getChecksum();
        this.projectName = version.getProjectName();
        this.blockCount = version.getBlockCount();
        this.encryptionMethod = version.getEncryptionMethod();
        this.backupMethod = version.getBackupMethod();
    }

    /**
     * Mirrors the VersionInfoExt constructor field for field, but reads from VersionChange through
     * its UTC-suffixed date getters and getBlocksCount.
     */
    public VersionEntity(final VersionChange version)
    {
        this.id = -1;
        this.versionUID = version.getVersionUID().toString();
        this.path = version.getPath();
        this.versionCreationDateUTC = version.getVersionCreationDateUTC();
        this.inTrash = Converter.getInt(version.isInTrash());
        this.size = version.getSize();
        this.creationDateUTC = version.getCreationDateUTC();
        this.modificationDateUTC = version.getModificationDateUTC();
        this.fileAttributes = version.getFileAttributes();
        this.compressionMethod = version.getCompressionMethod();
        this.metadata = version.getMetadata();
        this.partial = Converter.getInt(version.isPartial());
        this.checksum = version.getChecksum();
        this.projectName = version.getProjectName();
        this.blockCount = version.getBlocksCount();
        this.encryptionMethod = version.getEncryptionMethod();
        this.backupMethod = version.getBackupMethod();
    }

    public int getId()
    {
        return this.id;
    }

    public String getVersionUID()
    {
        return this.versionUID;
    }

    public String getPath()
    {
        return this.path;
    }

    public long getVersionCreationDateUTC()
    {
        return this.versionCreationDateUTC;
    }

    /**
     * Returns the stored int rather than a boolean. Callers that need a boolean go through the
     * conversion methods.
     */
    public int isInTrash()
    {
        return this.inTrash;
    }

    public long getSize()
    {
        return this.size;
    }

    public long getCreationDateUTC()
    {
        return this.creationDateUTC;
    }

    public long getModificationDateUTC()
    {
        return this.modificationDateUTC;
    }

    public int getFileAttributes()
    {
        return this.fileAttributes;
    }

    public int getCompressionMethod()
    {
        return this.compressionMethod;
    }

    public String getMetadata()
    {
        return this.metadata;
    }

    /**
     * Like isInTrash, this returns the stored int flag unconverted.
     */
    public int isPartial()
    {
        return this.partial;
    }

    public String getChecksum()
    {
        return this.checksum;
    }

    public String getProjectName()
    {
        return this.projectName;
    }

    public int getBlockCount()
    {
        return this.blockCount;
    }

    public int getEncryptionMethod()
    {
        return this.encryptionMethod;
    }

    public int getBackupMethod()
    {
        return this.backupMethod;
    }

    /**
     * Produces a VersionInfoExt that carries every stored field plus the caller's host. The result
     * depends on the host passed in, not on anything stored in this entity.
     */
    public VersionInfoExt getAsVersionInfoExt(final AHost host)
    {
        return new VersionInfoExt(UUID.fromString(this.versionUID), this.path,
                this.versionCreationDateUTC,
                Converter.getBoolean(this.inTrash), this.size,
                this.creationDateUTC, this.modificationDateUTC,
                this.fileAttributes, host, this.compressionMethod,
                this.metadata, Converter.getBoolean(this.partial),
                this.checksum, this.projectName, this.blockCount,
                this.encryptionMethod, this.backupMethod);
    }

    /**
     * Produces the narrower VersionInfo, which drops checksum, blockCount and encryptionMethod.
     * Note the argument order here: backupMethod comes before projectName and path, unlike
     * getAsVersionInfoExt.
     */
    public IVersionInfo getAsVersionInfo(final AHost host)
    {
        return new VersionInfo(UUID.fromString(this.versionUID),
                this.versionCreationDateUTC, Converter.getBoolean(this.inTrash),
                this.size, this.creationDateUTC, this.modificationDateUTC,
                this.fileAttributes, host, this.compressionMethod,
                this.metadata, Converter.getBoolean(this.partial),
                this.backupMethod, this.projectName, this.path);
    }
}
