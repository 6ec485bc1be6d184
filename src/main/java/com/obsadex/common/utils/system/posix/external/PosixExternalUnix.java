/*
 * Implements IPosix on Linux-style systems by running stat, chown, chmod, ln, readlink, getent, id
 * and cat, and parsing their text output. Each method clones a static argument template, fills the
 * open slots and passes it to ExternalCommand.execute. Calls that change files rethrow failures as
 * an IOException naming the operation and path, while queries return null or -1. Because ids come
 * from id and getent, SStat permission checks here can match the owner, the group and root. Block
 * device sizes come from sysfs size files, converted from 512-byte sectors to bytes.
 */
package com.obsadex.common.utils.system.posix.external;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.ExternalCommand;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.IPosix;
import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;

import java.io.File;
import java.io.IOException;

public class PosixExternalUnix implements IPosix
{
	/**
	 * These argument arrays are templates. Each call fills the slots of its own copy, so calls on
	 * other threads do not overwrite them.
	 */
	private static final String[] CHMOD     = new String[]{ "chmod", null, null };
	private static final String[] CHOWN     = new String[]{ "chown", null, null, null };
	/**
	 * %f prints the raw mode in hex, which stat() parses with radix 16. The format is attached to
	 * -c, so the output starts with a space. -L, when the link is followed, describes its target.
	 */
	private static final String[] STAT      = new String[]{ "stat", null, "-c %U -> %G -> %f -> %s -> %W -> %X -> %Y", null };
	private static final String[] LOGIN     = new String[]{ "logname" };
	/**
	 * getent prints one colon-separated entry for the name placed in the last slot.
	 */
	private static final String[] UNAME     = new String[]{ "getent", "passwd", null };
	private static final String[] GNAME     = new String[]{ "getent", "group", null };
	private static final String[] LINK      = new String[]{ "ln", null, null, null };
	private static final String[] READLINK  = new String[]{ "readlink", null };
	/**
	 * Both option slots are always filled; the effective-id queries put an empty string in the
	 * second one.
	 */
	private static final String[] ID 		= new String[]{ "id", null, null };
	private static final String[] DEV_SIZE 	= new String[]{ "cat", null };

	public PosixExternalUnix()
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
		// The -h flag makes chown change the link itself instead of its target.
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

			// Fields come in format order: user, group, hex mode, size, then birth, access and
			// modification times in seconds.
			final String[] data = statStr.split(" -> ");

			// The first field drops the leading space and the last field drops its final
			// character, and each time is scaled to milliseconds. For example, a mode of "81a4"
			// parses to 0x81A4, a regular file whose low bits are octal 0644.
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

	public SGroup getGroupByName(final String which)
	{
		final String[] _command = GNAME.clone();
		_command[2] = which;

		try
		{
			final String result = ExternalCommand.execute(_command);
			// No output means no entry, which gives null rather than a group.
			if (result == null) return null;

			try
			{
				// Field 2 of a group entry (name:password:gid:members) is the numeric id. An entry
				// whose id cannot be parsed still yields a group, with id -1.
				return new SGroup(which, Long.parseLong(result.split(":")[2]));
			}
			catch (final Throwable t)
			{
				return new SGroup(which, -1L);
			}
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	public SUser getUserByName(final String which)
	{
		final String[] _command = UNAME.clone();
		_command[2] = which;

		try
		{
			final String result = ExternalCommand.execute(_command);
			if (result == null) return null;

			try
			{
				// Field 2 of a passwd entry is the uid. The home is the JVM's user.home for every
				// name, not the directory in the entry.
				return new SUser(which, Long.parseLong(result.split(":")[2]), SystemInfo.getProperty("user.home", null));
			}
			catch (final Throwable t)
			{
				return new SUser(which, -1L, SystemInfo.getProperty("user.home", null));
			}
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	public String readLink(final String path)
	{
		final String[] _command = READLINK.clone();
		_command[1] = path;

		try
		{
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

	public int getGroupId()
	{
		final String[] _command = ID.clone();
		// The pair -g -r prints the real group id, which SStat.isGroupOwnedReal compares against.
		_command[1] = "-g";
		_command[2] = "-r";

		try
		{
			String tGroupId = ExternalCommand.execute(_command, true);
			// The output is parsed as a long and then narrowed to int. No output or an IOException
			// gives -1, which never matches a file's group.
			return (tGroupId == null) ? -1 : (int) Long.parseLong(tGroupId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	public int getEffectiveGroupId()
	{
		final String[] _command = ID.clone();
		_command[1] = "-g";
		_command[2] = "";

		try
		{
			final String tGroupId = ExternalCommand.execute(_command, true);
			return (tGroupId == null) ? -1 : (int) Long.parseLong(tGroupId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	public int getUserId()
	{
		final String[] _command = ID.clone();
		// The pair -u -r prints the real user id, used by the Real checks in SStat.
		_command[1] = "-u";
		_command[2] = "-r";

		try
		{
			final String userId = ExternalCommand.execute(_command, true);
			return (userId == null) ? -1 : (int) Long.parseLong(userId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	public int getEffectiveUserId()
	{
		final String[] _command = ID.clone();
		_command[1] = "-u";
		// Queries the effective user id. A result of 0 makes SStat grant read and write without
		// looking at the mode.
		_command[2] = "";

		try
		{
			final String userId = ExternalCommand.execute(_command, true);
			return (userId == null) ? -1 : (int) Long.parseLong(userId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	/**
	 * Removes all digits from a string
	 * @param input string
	 * @return the string without digits, or null if nothing is left
	 */
	private static String _removeLastNumbers(final String input)
	{
		// Empty input gives null, and so does input made only of digits. For example, "nvme0n1"
		// becomes "nvmen".
		if(input == null || input.length() == 0)
		{
			return null;
		}

		StringBuilder tResult = new StringBuilder();
		for (char cur : input.toCharArray())
		{
			if (!(cur >= '0' && cur <= '9'))
			{
				tResult.append(cur);
			}
		}

		return tResult.length() == 0 ? null : tResult.toString();
	}

	/**
	 * Returns the part of the path after the last separator
	 * @param inStr The file name
	 * @return Returns the simple file name
	 */
	private static String _getFileName(final String inStr)
	{
		if (inStr == null)
		{
			return null;
		}

		final int tLength = inStr.length();
		if(tLength == 0)
		{
			return "";
		}

		final char cur = File.separatorChar;
		// Splits on the platform separator, so "/dev/sdd2" gives "sdd2". A name without separators
		// comes back unchanged, and a path ending in a separator gives an empty name.
		final int tPos = inStr.lastIndexOf(cur);
		if (tPos == -1)
		{
			return inStr;
		}
		else if(tPos == tLength-1)
		{
			return "";
		}

		return inStr.substring(tPos+1);
	}

	public static long getBlockDeviceSize(String fileName)
	{
		if (fileName == null || fileName.length() <= 0)
		{
			return -1L;
		}

		try
		{
			String fName = _getFileName(fileName);
			// Equal lengths mean the name holds no digits. A name with digits, a partition such as
			// "sdd2" or a disk such as "nvme0n1", is found under /sys/class/block, which lists both.
			String scsiStr = _removeLastNumbers(fName);
			// "/sys/block/sdd/size";
			// "/sys/class/block/sdd2/size";
			final String[] _command = DEV_SIZE.clone();

			// "sdd" stays "sdd", so the equal lengths select /sys/block/sdd/size. "sdd2" shrinks
			// to "sdd" and is read from /sys/class/block/sdd2/size.
			if (fName != null && scsiStr != null && fName.length() == scsiStr.length())
			{
				// no partition number in the name => size of the whole disk
				_command[1] = "/sys/block/" + scsiStr + "/size";
			}
			else
			{
				_command[1] = "/sys/class/block/" + fName + "/size";
			}

			String result = ExternalCommand.execute(_command, true);
			// No output gives -1. A size file holding 1953525168 becomes 1953525168 * 512 =
			// 1000204886016 bytes.
			if (result == null)
			{
				return -1L;
			}

			// /sys/block/x/.../size returns the number of 512 byte blocks
			return Long.parseLong(result) * 512L;
		}
		catch(Throwable t)
		{
			// Any failure, including a size file that is not a number, gives -1 instead of an
			// exception.
			return -1L;
		}
	}

	public long getDeviceSize(final String path)
	{
		// Delegates to the static sysfs lookup, so -1 means the size could not be read.
		long result = getBlockDeviceSize(path);
		return result;
	}
}
