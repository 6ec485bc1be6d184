package com.obsadex.client.net.repository;

/**
 * Storage data allowing to identify the briefcase and operations that can be
 * made on it.
 * 
 */
public final class BriefcaseSettings
{

	/*
	 * members
	 */

	private final VirtualHost host;
	/**
	 * The project name is also the briefcase name; it is stored without checks.
	 */
	private final String projectName;
	/**
	 * Stored as passed. No license limit is enforced here, so the caller must supply an allowed
	 * method.
	 */
	private final int encryptionMethod;

	/**
	 * constructor
	 * 
	 * @param host
	 *            virtual host
	 * @param projectName
	 *            project name (briefcase name)
	 * @param encryptionMethod
	 *            encryption method (limited by licensed features of the user)
	 */
	public BriefcaseSettings(final VirtualHost host,
			final String projectName,
			final int encryptionMethod)
	{

		// set host
		this.host = host;

		// set project name
		this.projectName = projectName;

		// set encryption method
		this.encryptionMethod = encryptionMethod;

	}

	/**
	 * Gets the virtual host.
	 * 
	 * @return virtual host
	 */
	public VirtualHost getHost()
	{

		return this.host;

	}

	/**
	 * Gets the project name (briefcase name)
	 * 
	 * @return project name (briefcase name)
	 */
	public String getProjectName()
	{

		return this.projectName;

	}

	/**
	 * Gets the encryption method (limited by licensed features of the user)
	 * 
	 * @return encryption method (limited by licensed features of the user)
	 */
	public int getEncryptionMethod()
	{

		return this.encryptionMethod;

	}

}
