/*
 * Immutable record of one account: its name, numeric id and home directory. An id of -1 marks an
 * id that could not be determined.
 */
package com.obsadex.common.utils.system.posix;

public class SUser
{
	private final String name;
	private final long id;
	private final String home;

	public SUser(final String name, final long id, final String home)
	{
		this.name = name;
		this.id = id;
		this.home = home;
	}

	public String getName()
	{
		return name;
	}

	public long getId()
	{
		return id;
	}

	public String getHome()
	{
		return home;
	}
}
