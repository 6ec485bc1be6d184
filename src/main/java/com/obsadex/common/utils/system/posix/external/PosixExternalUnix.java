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
	 * These argument arrays are shared. Each method fills its slots right before executing, so
	 * values from an earlier call are overwritten.
	 */
	private static final String[] CHMOD     = new String[]{ "chmod", null, null };
	private static final String[] CHOWN     = new String[]{ "chown", null, null, null };
	/**
	 * %f prints the raw mode in hex, which stat() parses with radix 16. The format is attached to
	 * -c, so the output starts with a space.
	 */
	private static final String[] STAT      = new String[]{ "stat", "-c %U -> %G -> %f -> %s -> %W -> %X -> %Y", null };
	private static final String[] LOGIN     = new String[]{ "logname" };
	private static final String[] UNAME     = new String[]{ "getent", "passwd", null };
	private static final String[] GNAME     = new String[]{ "getent", "group", null };
	private static final String[] LINK      = new String[]{ "ln", null, null, null };
	private static final String[] READLINK  = new String[]{ "readlink", null };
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
			CHMOD[1] = mode + "";
			CHMOD[2] = path;
			ExternalCommand.execute(CHMOD);
		}
		catch (final IOException e)
		{
			throw new IOException("CHMOD (E): " + ExceptionTool.firstToString(e) + ", mode: " + mode + " for: " + path);
		}
	}

	public void chown(final String path, final String user, final String group, final boolean followLink) throws IOException
	{
		CHOWN[1] = (followLink) ? "" : "-h";
		CHOWN[2] = ""
			+ ((user == null) ? "" : user)
			+ ((group == null) ? "" : (":" + group));
		CHOWN[3] = path;

		try
		{
			ExternalCommand.execute(CHOWN);
		}
		catch (final IOException e)
		{
			throw new IOException("CHOWN (E): " + ExceptionTool.firstToString(e) + ", for: " + path);
		}
	}

	public SStat stat(final String path, final boolean followLink) throws IOException
	{
		STAT[2] = path;

		try
		{
			final String statStr = ExternalCommand.execute(STAT);
			if (statStr == null) return null;

			final String[] data = statStr.split(" -> ");

			// data[0] loses its leading space and the last field loses its final character. The
			// three times arrive in seconds and are stored in milliseconds, so 12 becomes 12000.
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
			return ExternalCommand.execute(LOGIN, true);
		}
		catch (final Throwable e)
		{
			return null;
		}
	}

	public SGroup getGroupByName(final String which)
	{
		// getent group prints name:x:gid:members, so field 2 is the group id; "staff:x:20:" gives
		// 20. A gid that does not parse still yields a group with id -1. A failed command yields
		// null.
		GNAME[2] = which;

		try
		{
			final String result = ExternalCommand.execute(GNAME);
			if (result == null) return null;

			try
			{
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
		// getent passwd prints name:x:uid:gid:..., so field 2 is the user id. Home comes from the
		// JVM's user.home, not from the passwd entry.
		UNAME[2] = which;

		try
		{
			final String result = ExternalCommand.execute(UNAME);
			if (result == null) return null;

			try
			{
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
		READLINK[1] = path;

		try
		{
			return ExternalCommand.execute(READLINK, true);
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	public void link(final String link, final String target, final boolean symbolic) throws IOException
	{
		LINK[1] = symbolic ? "-s" : "";
		LINK[2] = target;
		LINK[3] = link;

		try
		{
			ExternalCommand.execute(LINK);
		}
		catch (final IOException e)
		{
			throw new IOException("LINK (E): " + ExceptionTool.firstToString(e) + ", for: " + link + " to: " + target);
		}
	}

	public int getGroupId()
	{
		// "id -g -r" prints the real group id, while the effective variants pass an empty second
		// argument instead of -r. The result is -1 when the command fails.
		ID[1] = "-g";
		ID[2] = "-r";

		try
		{
			String tGroupId = ExternalCommand.execute(ID, true);
			return (tGroupId == null) ? -1 : (int) Long.parseLong(tGroupId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	public int getEffectiveGroupId()
	{
		ID[1] = "-g";
		ID[2] = "";

		try
		{
			final String tGroupId = ExternalCommand.execute(ID, true);
			return (tGroupId == null) ? -1 : (int) Long.parseLong(tGroupId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	public int getUserId()
	{
		ID[1] = "-u";
		ID[2] = "-r";

		try
		{
			final String userId = ExternalCommand.execute(ID, true);
			return (userId == null) ? -1 : (int) Long.parseLong(userId);
		}
		catch (final IOException e)
		{
			return -1;
		}
	}

	public int getEffectiveUserId()
	{
		ID[1] = "-u";
		ID[2] = "";

		try
		{
			final String userId = ExternalCommand.execute(ID, true);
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
		// For example, "sdd2" gives "sdd", and a name made only of digits gives null.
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
		// "/dev/sdd2" gives "sdd2", and a path ending in the separator gives "".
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
		// Returns -1 for a null or empty name and for any failure, including output that does not
		// parse.
		if (fileName == null || fileName.length() <= 0)
		{
			return -1L;
		}

		try
		{
			String fName = _getFileName(fileName);
			// Equal lengths mean the name holds no digits. The disk name is the device name with
			// every digit removed, so "sdd2" sits under disk "sdd".
			String scsiStr = _removeLastNumbers(fName);
			// "/sys/block/sdd/size";
			// "/sys/block/sdd/sdd2/size";

			if (fName != null && scsiStr != null && fName.length() == scsiStr.length())
			{
				// no partition number in the name => size of the whole disk
				DEV_SIZE[1] = "/sys/block/" + scsiStr + "/size";
			}
			else
			{
				DEV_SIZE[1] = "/sys/block/" + scsiStr + "/" + fName + "/size";
			}

			// The file holds a count of 512 byte blocks, so 2048 blocks give 2048 * 512 = 1048576
			// bytes.
			String result = ExternalCommand.execute(DEV_SIZE, true);
			if (result == null)
			{
				return -1L;
			}

			// /sys/block/x/.../size returns the number of 512 byte blocks
			return Long.parseLong(result) * 512L;
		}
		catch(Throwable t)
		{
			return -1L;
		}
	}

	public long getDeviceSize(final String path)
	{
		long result = getBlockDeviceSize(path);
		return result;
	}
}
