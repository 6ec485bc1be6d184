package com.obsadex.client.net.repository;

import com.obsadex.common.exception.ObsadexException;

/**
 * 	 This class represents a virtual host. It inherits hostName and description from the base class.
 */
public class VirtualHost extends AHost
{
	/**
	 * Creates a virtual host with no description. The base class receives null for it.
	 */
	public VirtualHost(String hostName) throws ObsadexException
	{
		super(hostName, null);
	}

	public VirtualHost(String hostName, String description) throws ObsadexException
	{
		super(hostName, description);
	}
}
