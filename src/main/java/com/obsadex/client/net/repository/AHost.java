package com.obsadex.client.net.repository;

import com.obsadex.common.exception.ObsadexException;

/**
 * An object representing host (it may be a computer or a mobile device).
 * 
 */
public abstract class AHost
{

	/*
	 * members
	 */

	// host name
	private String hostName;

	// host description
	private String description;

	/**
	 * constructor
	 * 
	 * @param hostName
	 *            host name
	 * @param description
	 *            host description
	 * @throws ObsadexException
	 *             thrown when host name is not valid
	 */
	protected AHost(final String hostName, final String description)
			throws ObsadexException
	{

		// set host name
		this.setHostName(hostName);

		// set host description
		this.description = description;

	}

	/**
	 * Sets the name of the host.
	 * 
	 * @param hostName
	 *            the host name
	 * @throws ObsadexException
	 *             thrown when host name is not valid
	 */
	public final void setHostName(final String hostName)
			throws ObsadexException
	{

		// Null is rejected with NullPointerException and an empty string with ObsadexException. A
		// whitespace-only name passes. On failure the previous name is kept, and the constructor
		// fails because it goes through this setter.
		if (hostName != null)
		{

			if (hostName.length() > 0)
			{

				// set host name
				this.hostName = hostName;

			}// if hostName.length() > 0
			else
			{

				throw new ObsadexException("Host name empty value");

			}

		}// if hostName != null
		else
		{

			throw new NullPointerException();

		}

	}

	/**
	 * Gets the name of the host.
	 * 
	 * @return the host name
	 */
	public final String getHostName()
	{

		return this.hostName;

	}

	/**
	 * Gets the description of the host.
	 * 
	 * @return description of the host
	 */
	public final String getDescription()
	{

		// The description is never validated and may be null.
		return this.description;

	}

}
