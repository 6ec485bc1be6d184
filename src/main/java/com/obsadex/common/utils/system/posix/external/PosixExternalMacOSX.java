/*
 * Implements IPosix on macOS by running command-line tools through ExternalCommand.execute and
 * parsing their text output. Each method clones a static argument template, fills its empty slots
 * and runs it. Calls that change files rethrow a failure as an IOException naming the operation
 * and path, while queries return null or -1 instead. Name lookups only confirm that a name appears
 * in the directory service list, and every id query returns -1. As a result, SStat objects built
 * here never match owner, group or root, so their permission checks use the other bits.
 */
package com.obsadex.common.utils.system.posix.external;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.ExternalCommand;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.IPosix;
import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;

import java.io.IOException;

public class PosixExternalMacOSX implements IPosix
{
	/**
	 * These argument arrays are templates. Each call fills the slots of its own copy, so calls on
	 * other threads do not overwrite them.
	 */
	private static final String[] CHMOD     = new String[]{ "chmod", null, null };
	private static final String[] CHOWN     = new String[]{ "chown", null, null, null };
	/**
	 * The format is attached to -f, so the output starts with a space. The " -> " separator is
	 * what stat() splits on. -L, when the link is followed, describes its target.
	 */
	private static final String[] STAT      = new String[]{ "stat", null, "-f %Su -> %Sg -> %Xp -> %z -> %c -> %a -> %m", null };
	private static final String[] LOGIN     = new String[]{ "logname" };
	private static final String[] UNAME     = new String[]{ "dscl", ".", "list", "/users" };
	private static final String[] GNAME     = new String[]{ "dscl", ".", "list", "/groups" };
	private static final String[] LINK      = new String[]{ "ln", null, null, null };
	private static final String[] READLINK  = new String[]{ "readlink", null };

	public PosixExternalMacOSX()
	{
		super();
	}

	public void chmod(final String path, final int mode, final boolean followLink) throws IOException
	{
		try
		{
			final String[] _command = CHMOD.clone();
			_command[1] = mode + "";
			_command[2] = path;
			ExternalCommand.execute(_command);
		}
		catch (final IOException e)
		{
			throw new IOException("CHMOD (E): " + ExceptionTool.firstToString(e) + ", mode: " + mode + " for: " + path);
		}
	}

	public void chown(final String path, final String user, final String group, final boolean followLink) throws IOException
	{
		final String[] _command = CHOWN.clone();
		// Without following, -h makes chown act on the link itself rather than on its target.
		_command[1] = (followLink) ? "" : "-h";
		// Builds the owner argument: user alone gives "user", group alone gives ":group", and both
		// give "user:group".
		_command[2] = ""
			+ ((user == null) ? "" : user)
			+ ((group == null) ? "" : (":" + group));
		_command[3] = path;

		try
		{
			ExternalCommand.execute(_command);
		}
		catch (final IOException e)
		{
			throw new IOException("CHOWN (E): " + ExceptionTool.firstToString(e) + ", for: " + path);
		}
	}

	public SStat stat(final String path, final boolean followLink) throws IOException
	{
		final String[] _command = STAT.clone();
		_command[1] = followLink ? "-L" : "";
		_command[3] = path;

		try
		{
			final String statStr = ExternalCommand.execute(_command);
			if (statStr == null) return null;

			// Splitting yields seven fields in format order: user, group, mode, size, then three
			// times in seconds.
			final String[] data = statStr.split(" -> ");

			// The first field drops the space left by -f, the mode is read as hex, the times are
			// scaled from seconds to milliseconds, and the last field loses its final character
			// before parsing.
			return new SStat
				(
					Integer.parseInt(data[2], 16),
					data[0].substring(1), data[1],
					Long.parseLong(data[3]),
					Long.parseLong(data[4]) * 1000L,
					Long.parseLong(data[5]) * 1000L,
					Long.parseLong(data[6].substring(0, data[6].length()-1)) * 1000L
				);
		}
		catch (final IOException e)
		{
			throw new IOException("STAT (E): " + ExceptionTool.firstToString(e) + ", for: " + path);
		}
	}

	public String getLogin()
	{
		try
		{
			// Any failure, not only an IOException, yields null.
			return ExternalCommand.execute(LOGIN, true);
		}
		catch (final Throwable e)
		{
			return null;
		}
	}

	public int getGroupId()
	{
		return -1;
	}

	public SGroup getGroupByName(final String which)
	{
		// Looks the name up in the directory service group list; the id stays unknown
		try
		{
			final String result = ExternalCommand.execute(GNAME);
			// A name absent from the list gives null. A name present gives a group whose id is -1.
			if (result == null || !result.contains(which)) return null;
			return new SGroup(which, -1L);
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	public int getUserId()
	{
		return -1;
	}

	public SUser getUserByName(final String which)
	{
		// Looks the name up in the directory service user list; the id stays unknown
		try
		{
			final String result = ExternalCommand.execute(UNAME);
			if (result == null || !result.contains(which)) return null;
			// The home is the JVM's user.home for any name, not that account's own directory.
			return new SUser(which, -1L, SystemInfo.getProperty("user.home", null));
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	/**
	 * Ids are not queried on this platform. The value -1 never equals 0, so the root shortcuts in
	 * SStat never apply here.
	 */
	public int getEffectiveGroupId()
	{
		return -1;
	}

	public int getEffectiveUserId()
	{
		return -1;
	}

	public String readLink(final String path)
	{
		final String[] _command = READLINK.clone();
		_command[1] = path;

		try
		{
			// Returns the link's target text as readlink prints it, or null when readlink fails.
			return ExternalCommand.execute(_command, true);
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	public void link(final String link, final String target, final boolean symbolic) throws IOException
	{
		final String[] _command = LINK.clone();
		// The target goes before the new link name, following ln's argument order.
		_command[1] = symbolic ? "-s" : "";
		_command[2] = target;
		_command[3] = link;

		try
		{
			ExternalCommand.execute(_command);
		}
		catch (final IOException e)
		{
			throw new IOException("LINK (E): " + ExceptionTool.firstToString(e) + ", for: " + link + " to: " + target);
		}
	}

	@Override
	public long getDeviceSize(String fileName) {
		// Not supported, the size is always unknown
		return -1;
	}
}
