package com.obsadex.client.net.repository.cache.db;

import com.obsadex.client.filesystem.FilePartOutput;
import com.obsadex.common.conversion.HexConverter;

import java.util.UUID;

/**
 * Instances of this class represent records in table FILE_PARTS, encapsulate data and provide methods to access
 * and manipulate these.
 *
 */

public final class FilePartEntity {

    /**
     * UUID that identifies the data block that is referenced in table FILE_PARTS.
     */

    private final String dataBlockUID;

    /**
     * Version UID, the file part belongs to.
     */

    private final String versionUID;

    /**
     * Number of table row (usually).
     */
    private final int number;

    /**
     * File header entity encrypted and depending on data block type (data or no data).
     */

    private final String header;

    /**
     * Size of file part data in bytes or -1 if no data block is referenced.
     */

    private final int partSize;

    /**
     * File part data SHA-256 checksum or null if no data block is referenced.
     */

    private final String partChecksum;

    /**
     * Instantiates the class and sets all members.
     *
     * @param dataBlockUID UUID that identifies the data block that is referenced in table FILE_PARTS.
     * @param versionUID Version UID, the file part belongs to.
     * @param number Number of table row (usually).
     * @param header File header entity encrypted and depending on data block type (data or no data).
     * @param partSize Size of file part data in bytes or -1 if no data block is referenced.
     * @param partChecksum File part data SHA-256 checksum or null if no data block is referenced.
     */

    public FilePartEntity(String dataBlockUID, String versionUID, int number, String header, int partSize, String partChecksum) {
        // Values are stored as given, with no UUID or hex format check. getAsFilePartOutput parses
        // them later, so malformed strings only surface there.
        this.dataBlockUID = dataBlockUID;
        this.versionUID = versionUID;
        this.number = number;
        this.header = header;
        this.partSize = partSize;
        this.partChecksum = partChecksum;
    }

    /**
     * Creates an entity instance from a file parts that originates from a file segmenter (chunker).
     *
     * @param filePartOutput Entity that represents a file part or a list of "empty" data blocks.
     * @param versionUID Version UID of version the file part belongs to.
     * @param number Number of table row (usually).
     */

    public FilePartEntity(FilePartOutput filePartOutput, UUID versionUID, int number) {
        // Segmenter output is converted into the string columns: UUIDs as their text form, header
        // and checksum as hex. A null checksum stays null instead of being hex-encoded, which
        // keeps the "no data block" marker.
        this.dataBlockUID = filePartOutput.getDataBlockUID().toString();
        this.versionUID = versionUID.toString();
        this.number = number;
        this.header = HexConverter.getHexString(filePartOutput.getHeader());
        this.partSize = filePartOutput.getDataSize();
        this.partChecksum = filePartOutput.getDataChecksum() == null ? null : HexConverter.getHexString(filePartOutput.getDataChecksum());
    }

    /**
     * Creates an entity instance that represents an entry without data block. These entity instances are to be used as
     * "empty" file parts, which are a reference to a data block only and used to define a set of required data blocks.
     *
     * @param dataBlockUID Data block UID.
     * @param versionUID Version UID of version the data block is to belong to.
     * @param number Number of table row (usually).
     */

    public FilePartEntity(UUID dataBlockUID, UUID versionUID, int number) {
        // This is an "empty" part. Header and checksum are null and partSize is -1, the markers
        // documented on the fields for entries without data.
        this.dataBlockUID = dataBlockUID.toString();
        this.versionUID = versionUID.toString();
        this.number = number;
        this.header = null;
        this.partSize = -1;
        this.partChecksum = null;
    }

    /**
     * Returns UUID of data block this file part references.
     *
     * @return UUID that identifies the data block that is referenced in table FILE_PARTS.
     */

    public String getDataBlockUID() {
        return dataBlockUID;
    }

    /**
     * Returns version UID of the version, this file part belongs to.
     *
     * @return Version UID, the file part belongs to.
     */

    public String getVersionUID() {
        return versionUID;
    }

    /**
     * Returns number of table row (usually).
     * @return Number of table row (usually).
     */

    public int getNumber() {
        return number;
    }

    /**
     * Returns file header entity belonging to this file part.
     * @return File header entity encrypted and depending on data block type (data or no data).
     */

    public String getHeader() {
        return header;
    }

    /**
     * Returns size of file part data in bytes.
     * @return Size of file part data in bytes or -1 if no data block is referenced.
     */

    public int getPartSize() {
        return partSize;
    }

    /**
     * Returns file part data SHA-256 checksum.
     * @return File part data SHA-256 checksum or null if no data block is referenced.
     */

    public String getPartChecksum() {
        return partChecksum;
    }

    /**
     * Converts this entity to an object of class FilePartOutput to be used by the file restorer (concatenator).
     *
     * @return An instance of class FilePartOutput that represents this entity.
     */

    public FilePartOutput getAsFilePartOutput() {
        // This reverses the FilePartOutput constructor. Hex strings become bytes and the block UID
        // is parsed back into a UUID, so dataBlockUID must hold a valid UUID string. The checksum
        // null check mirrors the one used on creation.
        return new FilePartOutput(UUID.fromString(this.dataBlockUID), HexConverter.getBytes(this.header), this.partSize, this.partChecksum == null ? null : HexConverter.getBytes(this.partChecksum));
    }

    /**
     * Creates a copy of this file part entity with version UID set to provided value. All other properties unchanged.
     *
     * @param versionUID New version UID.
     * @return Copy of this file part entity with version UID set to provided value.
     */

    public FilePartEntity copyToNewVersion(UUID versionUID) {
        // The copy keeps the same data block UID, and number, header, size and checksum carry over
        // unchanged, so both versions point at one block. Only the version UID differs.
        return new FilePartEntity(
            this.dataBlockUID,
            versionUID.toString(),
            this.number,
            this.header,
            this.partSize,
            this.partChecksum
        );
    }
}
