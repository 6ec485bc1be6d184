/*
 * Holds a group's name and numeric id, both fixed when constructed and read back through getters.
 */
package com.obsadex.common.utils.system.posix;

public class SGroup
{
	private final String name;
	private final long id;

	public SGroup(final String name, final long id)
	{
		this.name = name;
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public long getId()
	{
		return id;
	}
}
