package com.obsadex.client.net.repository;

/**
 * Timestamps of the host-specific user and administrative settings.
 * 
 */
public final class HostSettingsTimestamps
{

	/*
	 * members
	 */

	// timestamp of the host-specific user settings
	private final long userTimestamp;

	// timestamp of the host specific administrative settings
	private final long adminTimestamp;

	/**
	 * constructor
	 * 
	 * @param userTimestamp
	 *            timestamp of the host-specific user settings
	 * @param adminTimestamp
	 *            timestamp of the host specific administrative settings
	 */
	public HostSettingsTimestamps(final long userTimestamp,
			final long adminTimestamp)
	{

		// set user timestamp
		this.userTimestamp = userTimestamp;

		// set administrative timestamp
		this.adminTimestamp = adminTimestamp;

	}

	/**
	 * Gets the timestamp of the host-specific user settings.
	 * 
	 * @return timestamp of the host-specific user settings
	 */
	public long getUserTimestamp()
	{

		// User and administrative settings keep separate timestamps; nothing here relates one to
		// the other.
		return this.userTimestamp;

	}

	/**
	 * Gets the timestamp of the host specific administrative settings.
	 * 
	 * @return timestamp of the host specific administrative settings
	 */
	public long getAdminTimestamp()
	{

		return this.adminTimestamp;

	}

}
