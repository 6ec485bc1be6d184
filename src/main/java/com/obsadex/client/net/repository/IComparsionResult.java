package com.obsadex.client.net.repository;

import java.util.UUID;

/**
 * Result of the file comparison.
 * 
 */
public interface IComparsionResult {

	/**
	 * Determines whether compared files are different.
	 * 
	 * @return true if compared files are different
	 */
	boolean isDifferent();

	/**
	 * Gets the number of the blocks in the signature.
	 * 
	 * @return number of the blocks in the signature
	 */
	int getPartsCount();

	/**
	 * Gets the backup method of the signature.
	 * 
	 * @return backup method of the signature
	 */
	int getBackupMethod();

	/**
	 * Determines whether the compared file can be duplicated with file located
	 * on the local host or copied between different user accounts or hosts.
	 * 
	 * @return true if the compared file can be duplicated with file located on
	 *         the local host
	 */
	boolean canBeDuplicated();

	/**
	 * Determines whether local file version can be copied.
	 * 
	 * @return true if local file version can be copied
	 */
	boolean canBeCopied();

	/**
	 * Gets the UID of the source file version which can be duplicated in order
	 * to get identically compressed and encrypted file data when creating new
	 * file version.
	 * 
	 * @return UID of the source file version which can be duplicated in order
	 *         to get identically compressed and encrypted file data
	 */
	UUID getSourceVersionUID();

}
