package com.obsadex.client.net.repository;

/**
 * Defines structure of a file signature that can be used to compare file
 * between different hosts.
 * 
 */
public final class FileComparsionInfo
{

	/*
	 * members
	 */

	// size of the common domain file
	private final long domainSize;

	// modification date of the common domain file
	private final long domainModificationDate;

	// checksum of the common domain file
	private final String domainChecksum;

	// number of the blocks in the signature
	private final int domainBlocksCount;

	// backup method of the signature
	private final int domainBackupMethod;

	// size of the global signature file
	private final long globalSize;

	// modification date of the global signature file
	private final long globalModificationDate;

	// checksum of the global signature file
	private final String globalChecksum;

	/**
	 * constructor
	 * 
	 * @param domainSize
	 *            size of the common domain file
	 * @param domainModificationDate
	 *            modification date of the common domain file
	 * @param domainChecksum
	 *            checksum of the common domain file
	 * @param domainBlocksCount
	 *            number of the blocks in the signature
	 * @param domainBackupMethod
	 *            backup method of the signature
	 * @param globalSize
	 *            size of the global signature file
	 * @param globalModificationDate
	 *            modification date of the global signature file
	 * @param globalChecksum
	 *            checksum of the global signature file
	 */
	public FileComparsionInfo(final long domainSize,
			final long domainModificationDate, final String domainChecksum,
			final int domainBlocksCount, final int domainBackupMethod,
			final long globalSize, final long globalModificationDate,
			final String globalChecksum)
	{

		// set size of the common domain file
		this.domainSize = domainSize;

		// set modification date of the common domain file
		this.domainModificationDate = domainModificationDate;

		// set checksum of the common domain file
		this.domainChecksum = domainChecksum;

		// set number of the blocks in the signature
		this.domainBlocksCount = domainBlocksCount;

		// set backup method of the signature
		this.domainBackupMethod = domainBackupMethod;

		// set size of the global signature file
		this.globalSize = globalSize;

		// set modification date of the global signature file
		this.globalModificationDate = globalModificationDate;

		// set checksum of the global signature file
		this.globalChecksum = globalChecksum;

	}

	/**
	 * Gets the size of the common domain file.
	 * 
	 * @return size of the common domain file
	 */
	public long getDomainSize()
	{

		// Two groups of fields. The domain fields describe the common domain file and the global
		// fields describe the global signature file. Each group has its own size, modification
		// date and checksum, and nothing checks them against each other.
		return this.domainSize;

	}

	/**
	 * Gets the modification date of the common domain file.
	 * 
	 * @return modification date of the common domain file
	 */
	public long getDomainModificationDate()
	{

		return this.domainModificationDate;

	}

	/**
	 * Gets the checksum of the common domain file.
	 * 
	 * @return checksum of the common domain file
	 */
	public String getDomainChecksum()
	{

		// The checksum is kept as an opaque string; no format or algorithm is fixed here.
		return this.domainChecksum;

	}

	/**
	 * Gets the number of the blocks in the signature.
	 * 
	 * @return number of the blocks in the signature
	 */
	public int getDomainBlocksCount()
	{

		// Block count and backup method exist only for the domain side; the global side has
		// neither.
		return this.domainBlocksCount;

	}

	/**
	 * Gets the backup method of the signature.
	 * 
	 * @return backup method of the signature
	 */
	public int getDomainBackupMethod()
	{

		return this.domainBackupMethod;

	}

	/**
	 * Gets the size of the global signature file.
	 * 
	 * @return size of the global signature file
	 */
	public long getGlobalSize()
	{

		return this.globalSize;

	}

	/**
	 * Gets the modification date of the global signature file.
	 * 
	 * @return modification date of the global signature file
	 */
	public long getGlobalModificationDate()
	{

		// Dates are plain long values; this class fixes no unit.
		return this.globalModificationDate;

	}

	/**
	 * Gets the checksum of the global signature file.
	 * 
	 * @return checksum of the global signature file
	 */
	public String getGlobalChecksum()
	{

		return this.globalChecksum;

	}

}
