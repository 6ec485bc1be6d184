package com.obsadex.client.net.repository;

import com.obsadex.common.cryptography.AEncryptionKey;

import java.util.UUID;

/**
 * Storage data allowing to identify if given file version exists in repository.
 * 
 */
public abstract class AUploadVersionInfo
{

	/*
	 * properties
	 */

	/**
	 * Gets the path of the file.
	 * 
	 * @return path of the file
	 */
	public abstract String getPath();

	/**
	 * Each setter pairs with the getter above it. Storage and any validation are left to the
	 * subclass.
	 */
	public abstract void setPath(String path);

	/**
	 * Gets the size of the file version content.
	 * 
	 * @return size of the file version content
	 */
	public abstract long getSize();

	public abstract void setSize(long size);

	/**
	 * Gets the creation date of the file version content (the time of the
	 * version creation).
	 * 
	 * @return creation date of the file version content (the time of the version
	 *         creation)
	 */
	public abstract long getCreationDate();

	/**
	 * Creation and modification dates are plain long values; this class fixes no unit or time
	 * zone.
	 */
	public abstract void setCreationDate(long creationDate);

	/**
	 * Gets the modification date of the file version content (the time of the
	 * last modification of content of the file version).
	 * 
	 * @return modification date of the file version content (the time of the
	 *         last modification of content of the file version)
	 */
	public abstract long getModificationDate();

	public abstract void setModificationDate(long modificationDate);

	/**
	 * @return file system attributes of the file version content
	 */
	public abstract int getAttributes();

	public abstract void setAttributes(int attributes);

	/**
	 * Gets the backup method used for the file version.
	 * 
	 * @return backup method used for the file version
	 */
	public abstract int getBackupMethod();

	public abstract void setBackupMethod(int backupMethod);

	/**
	 * Gets the compression method used on the content of the file version.
	 * 
	 * @return compression method used on the content of the file version
	 */
	public abstract int getCompressionMethod();

	public abstract void setCompressionMethod(int compressionMethod);

	/**
	 * Gets additional meta data connected with the file version.
	 * 
	 * @return additional meta data connected with the file version
	 */
	public abstract String getMetadata();

	public abstract void setMetadata(String metadata);

	/**
	 * Determines whether file content has been backed up using partial mode.
	 * 
	 * @return true if file content has been backed up using partial mode, false
	 *         otherwise
	 */
	public abstract boolean isPartial();

	/**
	 * Named setIsPartial, while the matching getter is isPartial().
	 */
	public abstract void setIsPartial(boolean isPartial);

	/**
	 * Gets the encryption key used to encrypt file version content.
	 * 
	 * @return the encryption key used to encrypt file version content
	 */
	public abstract AEncryptionKey getEncryptionKey();

	/**
	 * The key is handed to the subclass as is; whether it is copied depends on the implementation.
	 */
	public abstract void setEncryptionKey(AEncryptionKey encryptionKey);

	/**
	 * Gets the UID of the file version.
	 * 
	 * @return UID of the file version
	 */
	public abstract UUID getVersionUID();

	/**
	 * Together with path, size and dates, this UID identifies the version when checking whether it
	 * already exists.
	 */
	public abstract void setVersionUID(UUID versionUID);

}
