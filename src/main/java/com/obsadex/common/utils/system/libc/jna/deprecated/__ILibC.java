/*
 * JNA binding of libc calls for file modes, ownership, stat, links, umask, process user and group
 * ids, and the group database. Each method binds by name to the native symbol of the same name.
 */
package com.obsadex.common.utils.system.libc.jna.deprecated;

import com.sun.jna.Library;

import java.nio.ByteBuffer;

public interface __ILibC extends Library {

	int chmod(String filename, int mode);

	int lchmod(String filename, int mode);

	int chown(String filename, int owner, int group);

	int lchown(String filename, int owner, int group);

	/**
	 * Fills the passed structure in place and returns 0 on success or -1 on failure.
	 */
	int stat(String filename, __IFileStat filestat);

	int lstat(String filename, __IFileStat filestat);

	int stat64(String filename, __IFileStat filestat);

	int lstat64(String filename, __IFileStat filestat);

	int link(String oldname, String newname);

	int symlink(String oldname, String newname);

	/**
	 * Per POSIX, writes at most bufsize bytes with no trailing NUL and returns the byte count
	 * written, or -1.
	 */
	int readlink(String filename, ByteBuffer buff, int bufsize);

	int umask(int mask);

	int getegid();

	int setegid(int uid);

	int geteuid();

	int seteuid(int uid);

	int getgid();

	int setgid(int uid);

	String getlogin();

	/**
	 * Returns the next group database entry on each call; setgrent rewinds the scan and endgrent
	 * closes it.
	 */
	__ANativeGroup getgrent();

	int setgrent();

	int endgrent();

	__ANativeGroup getgrgid(int gid);

	__ANativeGroup getgrnam(String name);

	int getuid();

	int setuid(int uid);

	int setsid();

}
