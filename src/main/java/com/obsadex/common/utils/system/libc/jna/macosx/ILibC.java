/*
 * Extends the shared C library binding with macOS lookups of group and user records by numeric id
 * or by name.
 */
package com.obsadex.common.utils.system.libc.jna.macosx;

public interface ILibC
	extends com.obsadex.common.utils.system.libc.jna.ILibC
{
	// Group
	SGroup getgrgid(int gid);

	SGroup getgrnam(String name);

	// Passwd
	SPasswd getpwuid(int uid);

	SPasswd getpwnam(String name);
}
