package com.obsadex.client.net.repository;

import com.obsadex.common.utils.Value;

import java.util.UUID;

/**
 * Result of the file comparison.
 * 
 */
public final class ComparsionResult implements IComparsionResult
{

	/*
	 * members
	 */

	// result of the comparison
	private final boolean different;

	// number of the blocks in the signature
	private final int partsCount;

	// the more advanced of the backup methods compared by the comparator
	private final int backupMethod;

	// determines whether obsadex client has to upload data block of the file
	private final boolean canBeDuplicated;

	// UID of the source file version which can be duplicated in order to get
	// identically compressed and encrypted file data
	private final UUID sourceVersionUID;


	/**
	 * constructor
	 * 
	 * @param different
	 *            result of the comparison
	 * @param partsCount
	 *            number of the blocks in the signature
	 * @param backupMethod
	 *            the more advanced of the backup methods compared by the
	 *            comparer
	 * @param canBeDuplicated
	 *            determines whether obsadex client has to upload data block of
	 *            the file
	 * @param sourceVersionUID
	 *            UID of the source file version which can be duplicated in
	 *            order to get identically compressed and encrypted file data
	 */
	public ComparsionResult(final boolean different, final int partsCount,
			final int backupMethod, final boolean canBeDuplicated,
			final UUID sourceVersionUID)
	{

		// set result of the comparison
		this.different = different;

		// set number of parts of the signature
		this.partsCount = partsCount;

		// set backup method of the signature
		this.backupMethod = backupMethod;

		// determines whether obsadex client has to upload data block of the
		// file
		this.canBeDuplicated = canBeDuplicated;

		// set UID of the source file version which can be duplicated in
		// order to get identically compressed and encrypted file data
		this.sourceVersionUID = sourceVersionUID;

	}

	/**
	 * Gets the result of the comparison.
	 * 
	 * @see com.obsadex.client.net.repository.IComparsionResult#isDifferent()
	 * 
	 * @return result of the comparison
	 */
	public boolean isDifferent()
	{

		return this.different;

	}

	/**
	 * Gets the number of the blocks in the signature.
	 * 
	 * @see com.obsadex.client.net.repository.IComparsionResult#getPartsCount()
	 * 
	 * @return number of the blocks in the signature
	 */
	public int getPartsCount()
	{

		// Copied from the constructor; it is not recounted from any signature here.
		return this.partsCount;

	}

	/**
	 * Gets the more advanced of the backup methods compared by the comparator.
	 * 
	 * @see com.obsadex.client.net.repository.IComparsionResult#getBackupMethod()
	 * 
	 * @return the more advanced of the backup methods compared by the
	 *         comparator
	 */
	public int getBackupMethod()
	{

		// The "more advanced" choice is made by whoever builds this object; no comparison happens
		// in this class.
		return this.backupMethod;

	}

	/**
	 * Determines whether obsadex client has to upload data block of the file.
	 * 
	 * @return result of the comparison
	 */
	public boolean canBeDuplicated()
	{

		// Independent of canBeCopied: this is a flag set by the creator, while copying is derived
		// from the source UID.
		return this.canBeDuplicated;

	}

	/**
	 * Determines whether local file version can be copied.
	 * 
	 * @return true if local file version can be copied
	 */
	public boolean canBeCopied()
	{

		// EMPTY_UUID means there is no source version. A null sourceVersionUID throws
		// NullPointerException here, so creators must pass EMPTY_UUID rather than null.
		return (!this.sourceVersionUID.equals(Value.EMPTY_UUID));

	}

	/**
	 * Gets the UID of the source file version which can be duplicated in order
	 * to get identically compressed and encrypted file data.
	 * 
	 * @return UID of the source file version which can be duplicated in order
	 *         to get identically compressed and encrypted file data
	 */
	public UUID getSourceVersionUID()
	{

		// May be EMPTY_UUID; check canBeCopied before using it as a real version.
		return this.sourceVersionUID;

	}

}
