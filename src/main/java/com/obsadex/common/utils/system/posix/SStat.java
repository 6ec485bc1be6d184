/*
 * Holds one file's status as a stat call reports it: raw mode bits, owner and group names, size
 * and three timestamps. It answers file type and permission questions from those values. The
 * constructor resolves the owner and group names to SUser and SGroup through Posix.current() once.
 * The process ids are fetched again on every ownership check. Type tests mask the mode with S_IFMT
 * and compare the result to one type value. Permission tests pick the owner, group or other bit in
 * turn, with separate variants for the effective ids and the real ids.
 */
package com.obsadex.common.utils.system.posix;

public class SStat
{
	/**
	 * File type values live in the 0xF000 nibble and must be compared as whole values under
	 * S_IFMT, because some share bits: S_IFBLK 0x6000 contains both S_IFCHR 0x2000 and S_IFDIR
	 * 0x4000.
	 */
	public static final int S_IFIFO	= 0x01000;
	public static final int S_IFCHR	= 0x02000;
	public static final int S_IFDIR	= 0x04000;
	public static final int S_IFBLK	= 0x06000;
	public static final int S_IFREG	= 0x08000;
	public static final int S_IFLNK	= 0x0A000;
	public static final int S_IFSOCK	= 0x0C000;
	public static final int S_IFMT	= 0x0F000;
	/**
	 * Special and permission bits are single bits tested with a nonzero mask check. They follow
	 * the usual octal layout, so S_IRUSR 0x100 is octal 0400.
	 */
	public static final int S_ISUID     = 0x0800;
	public static final int S_ISGID	= 0x0400;
	public static final int S_ISVTX	= 0x0200;
	public static final int S_IRUSR     = 0x0100;
	public static final int S_IWUSR     = 0x0080;
	public static final int S_IXUSR     = 0x0040;
	public static final int S_IRGRP	= 0x0020;
	public static final int S_IWGRP	= 0x0010;
	public static final int S_IXGRP	= 0x0008;
	public static final int S_IROTH	= 0x0004;
	public static final int S_IWOTH	= 0x0002;
	public static final int S_IXOTH	= 0x0001;
	public static final int ALL_READ = S_IRUSR | S_IRGRP | S_IROTH;
	public static final int ALL_WRITE = S_IWUSR | S_IWGRP | S_IWOTH;
	public static final int S_IXUGO = S_IXUSR | S_IXGRP | S_IXOTH;

	private final int mode;
	private final String uName;
	private final String gName;
	private final long size;
	private final long cTime;
	private final long aTime;
	private final long mTime;
	private final SUser user;
	private final SGroup group;

	public SStat(final int mode, final String uName, final String gName, final long size,
		final long cTime, final long aTime, final long mTime)
	{
		this.mode = mode;
		this.uName = uName;
		this.gName = gName;
		this.size = size;
		this.cTime = cTime;
		this.aTime = aTime;
		this.mTime = mTime;

		// Each SStat costs two name lookups here. Either result may be null when the platform
		// cannot resolve the name, and the ownership checks then treat the file as not owned.
		this.user = Posix.current().getUserByName(uName);
		this.group = Posix.current().getGroupByName(gName);
	}

	public int getMode()
	{
		return mode;
	}

	public SUser getUser()
	{
		return user;
	}

	public String getUserName()
	{
		return uName;
	}

	public SGroup getGroup()
	{
		return group;
	}

	public String getGroupName()
	{
		return gName;
	}

	public long getSize()
	{
		return size;
	}

	public long getCreationtime()
	{
		return cTime;
	}

	public long getAccesstime()
	{
		return aTime;
	}

	public long getModificationtime()
	{
		return mTime;
	}

	public boolean isBlockDevice()
	{
		// For mode 0x61B0 the mask gives 0x6000, which equals S_IFBLK, so the result is true. The
		// same mode fails isCharDevice because 0x6000 is not 0x2000.
		return (mode & S_IFMT) == S_IFBLK;
	}

	public boolean isCharDevice()
	{
		return (mode & S_IFMT) == S_IFCHR;
	}

	public boolean isDirectory()
	{
		return (mode & S_IFMT) == S_IFDIR;
	}

	public boolean isEmpty()
	{
		return (size == 0);
	}

	public boolean isExecutable()
	{
		// An effective id of 0 may execute when any of the three execute bits is set. Otherwise
		// exactly one class decides, checked owner before group before other. The group class also
		// applies when only the real group matches.
		if (Posix.current().getEffectiveUserId() == 0) return (mode & S_IXUGO) != 0;
		if (isOwned()) return (mode & S_IXUSR) != 0;
		if (isGroupOwned() || isGroupOwnedReal()) return (mode & S_IXGRP) != 0;
		return (mode & S_IXOTH) != 0;
	}
	
	public boolean isExecutableReal()
	{
		// Uses the same order as isExecutable, but every id is the real one and only the real
		// group counts.
		if (Posix.current().getUserId() == 0) return (mode & S_IXUGO) != 0;
		if (isOwnedReal()) return (mode & S_IXUSR) != 0;
		if (isGroupOwnedReal()) return (mode & S_IXGRP) != 0;
		return (mode & S_IXOTH) != 0;
	}

	public boolean isFile()
	{
		return (mode & S_IFMT) == S_IFREG;
	}

	public boolean isFifo()
	{
		return (mode & S_IFMT) == S_IFIFO;
	}

	public boolean isPipe()
	{
		return (mode & S_IFIFO) != 0;
	}

	public boolean isGroupOwned()
	{
		// A missing group or an id of -1 never matches, so a failed lookup gives no group rights.
		return (group != null && group.getId() != -1 && Posix.current().getEffectiveGroupId() == group.getId());
	}

	public boolean isGroupOwnedReal()
	{
		return (group != null && group.getId() != -1 && Posix.current().getGroupId() == group.getId());
	}

	public boolean isOwned()
	{
		return (user != null && user.getId() != -1 && Posix.current().getEffectiveUserId() == user.getId());
	}

	public boolean isOwnedReal()
	{
		return (user != null && user.getId() != -1 && Posix.current().getUserId() == user.getId());
	}

	public boolean isReadable()
	{
		// An effective id of 0 reads regardless of the mode bits, whereas execute still needs at
		// least one execute bit.
		if (Posix.current().getEffectiveUserId() == 0) return true;
		if (isOwned()) return (mode & S_IRUSR) != 0;
		if (isGroupOwned() || isGroupOwnedReal()) return (mode & S_IRGRP) != 0;
		return (mode & S_IROTH) != 0;
	}

	public boolean isReadableReal()
	{
		if (Posix.current().getUserId() == 0) return true;
		if (isOwnedReal()) return (mode & S_IRUSR) != 0;
		if (isGroupOwnedReal()) return (mode & S_IRGRP) != 0;
		return (mode & S_IROTH) != 0;
	}

	public boolean isSetGID()
	{
		return (mode & S_ISGID) != 0;
	}

	public boolean isSetUID()
	{
		return (mode & S_ISUID) != 0;
	}

	public boolean isSocket()
	{
		return (mode & S_IFMT) == S_IFSOCK;
	}

	public boolean isSticky()
	{
		return (mode & S_ISVTX) != 0;
	}

	public boolean isLink()
	{
		return (mode & S_IFMT) == S_IFLNK;
	}

	public boolean isWritable()
	{
		if (Posix.current().getEffectiveUserId() == 0) return true;
		if (isOwned()) return (mode & S_IWUSR) != 0;
		if (isGroupOwned() || isGroupOwnedReal()) return (mode & S_IWGRP) != 0;
		return (mode & S_IWOTH) != 0;
	}

	public boolean isWritableReal()
	{
		if (Posix.current().getUserId() == 0) return true;
		if (isOwnedReal()) return (mode & S_IWUSR) != 0;
		if (isGroupOwnedReal()) return (mode & S_IWGRP) != 0;
		return (mode & S_IWOTH) != 0;
	}

	public int getMajor(long dev) {
		// Splits a caller-supplied device number with the major in bits 24 to 31 and the minor in
		// the low 24 bits. For example, 0x08000001 gives major 8 and minor 1. The mode field is
		// not involved.
		return (int) (dev >> 24) & 0xFF;
	}

	public int getMinor(long dev)
	{
		return (int) (dev & 0xFFFFFF);
	}
}
