/*
 * JNA mapping of C library calls for file permissions, ownership, stat, user and group lookup,
 * links and error text. Each method binds by name to the native function of the same name. Int
 * results are the C return codes, where a negative value signals failure, and strerror turns an
 * errno value into text.
 */
package com.obsadex.common.utils.system.libc.jna;

import com.sun.jna.Library;

import java.nio.ByteBuffer;

public interface ILibC extends Library {

	public int chmod(String filename, int mode);

	public int lchmod(String filename, int mode);

	public int chown(String filename, int owner, int group);

	public int lchown(String filename, int owner, int group);

	public int stat(String filename, ISStat stat);

	public int stat64(String filename, ISStat stat);

	public int lstat(String filename, ISStat stat);

	public int lstat64(String filename, ISStat stat);

	public int getgid();

	public int getegid();

	public int getuid();

	public int geteuid();

	public String getlogin();

	public ISGroup getgrgid(int gid);

	public ISGroup getgrnam(String name);

	public ISPasswd getpwuid(int uid);

	public ISPasswd getpwnam(String name);

	/**
	 * Writes at most size bytes of the link target into buffer with no terminating NUL, and
	 * returns the number of bytes written or -1.
	 */
	public int readlink(String path, ByteBuffer buffer, int size);

	public int link(String oldpath, String newpath);

	public int symlink(String oldpath, String newpath);

	public String strerror(int errno);

}
