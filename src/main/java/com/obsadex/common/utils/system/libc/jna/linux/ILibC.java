/*
 * Linux libc binding that adds versioned stat calls filling ISStat structures, plus group and
 * passwd lookups by numeric id or by name.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.ISStat;

public interface ILibC extends com.obsadex.common.utils.system.libc.jna.ILibC {

	/**
	 * The version argument tells glibc which stat structure layout to write into filestat.
	 */
	int __xstat(int version, String filename, ISStat filestat);

	int __xstat64(int version, String filename, ISStat filestat);

	int __lxstat(int version, String filename, ISStat filestat);

	int __lxstat64(int version, String filename, ISStat filestat);


	SGroup getgrgid(int gid);

	SGroup getgrnam(String name);
	
	
	SPasswd getpwuid(int uid);

	SPasswd getpwnam(String name);

}
