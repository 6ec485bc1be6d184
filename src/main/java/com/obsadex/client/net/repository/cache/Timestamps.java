/*
 * Immutable set of three UTC timestamps, one each for hosts, properties and versions, set once in
 * the constructor and read back through getters.
 */
package com.obsadex.client.net.repository.cache;

public final class Timestamps
{
	private final long hostsTimestampsUTC;
	private final long propertiesTimestampsUTC;
	private final long versionsTimestampsUTC;

	/**
	 * Arguments are taken in the order hosts, properties, versions; since all three are long,
	 * swapping two of them still compiles.
	 */
	public Timestamps(long hostsTimestampsUTC, long propertiesTimestampsUTC, long versionsTimestampsUTC)
	{
		this.hostsTimestampsUTC      = hostsTimestampsUTC;
		this.propertiesTimestampsUTC = propertiesTimestampsUTC;
		this.versionsTimestampsUTC   = versionsTimestampsUTC;
	}

	public long getHostsTimestampsUTC()
	{
		return hostsTimestampsUTC;
	}

	public long getPropertiesTimestampsUTC()
	{
		return propertiesTimestampsUTC;
	}

	public long getVersionsTimestampsUTC()
	{
		return this.versionsTimestampsUTC;
	}
}
