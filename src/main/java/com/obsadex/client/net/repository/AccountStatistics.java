package com.obsadex.client.net.repository;

/**
 * Defines a DTO structure that contains statistical data of given user account.
 * 
 */
public final class AccountStatistics
{

	/*
	 * members
	 */

	// creation date of the account
	private final long accountCreationDate;

	// expiration date of the account
	private final long accountExpirationDate;

	// number of files stored in all the projects on the account
	private final int filesCount;

	// number of task(the most frequent are upload tasks) that were finished
	// with error during specified time period
	private final int taskFailureCount;

	// number of task(the most frequent are upload tasks) that were finished
	// successfully during specified time period
	private final int taskSuccessCount;

	/**
	 * constructor
	 * 
	 * @param accountCreationDateUTC
	 *            creation date of the account
	 * @param accountExpirationDateUTC
	 *            expiration date of the account
	 * @param filesCount
	 *            number of files stored
	 * @param taskFailureCount
	 *            number of failed tasks
	 * @param taskSuccessCount
	 *            number of successfully completed tasks
	 */
	public AccountStatistics(final long accountCreationDateUTC,
			final long accountExpirationDateUTC, final int filesCount,
			final int taskFailureCount, final int taskSuccessCount)
	{

		// set creation and expiration date of the account
		this.accountCreationDate = accountCreationDateUTC;
		// The parameters carry a UTC suffix, but the values are stored without conversion. Nothing
		// checks that creation precedes expiration.
		this.accountExpirationDate = accountExpirationDateUTC;

		// set number of files
		this.filesCount = filesCount;

		// set count of failed tasks
		this.taskFailureCount = taskFailureCount;

		// set count of successfully completed tasks
		this.taskSuccessCount = taskSuccessCount;

	}

	/**
	 * Gets the creation date of the account.
	 * 
	 * @return creation date of the account
	 */
	public long getAccountCreationDate()
	{

		return this.accountCreationDate;

	}

	/**
	 * Gets the expiration date of the account.
	 * 
	 * @return expiration date of the account
	 */
	public long getAccountExpirationDate()
	{

		return this.accountExpirationDate;

	}

	/**
	 * Gets the number of files stored in all the projects on the account.
	 * 
	 * @return number of files stored in all the projects on the account
	 */
	public int getFilesCount()
	{

		// The count is stored as given; negative values are not rejected.
		return this.filesCount;

	}

	/**
	 * Gets number of task(the most frequent are upload tasks) that were
	 * finished with error during specified time period.
	 * 
	 * @return number of task(the most frequent are upload tasks) that were
	 *         finished with error during specified time period
	 */
	public int getTaskFailureCount()
	{

		// Failure and success counts cover the time period the server used when producing them.
		// That period is not stored here, so callers must know which one they asked for.
		return this.taskFailureCount;

	}

	/**
	 * Gets number of task(the most frequent are upload tasks) that were
	 * finished successfully during specified time period.
	 * 
	 * @return number of task(the most frequent are upload tasks) that were
	 *         finished successfully during specified time period
	 */
	public int getTaskSuccessCount()
	{

		// The two task counts are independent; their sum is not checked against anything.
		return this.taskSuccessCount;

	}

}
