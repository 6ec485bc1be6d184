/*
 * Adds glibc's versioned stat entry points, where the first argument names the layout of the
 * structure passed in.
 */
package com.obsadex.common.utils.system.libc.jna.deprecated;

public interface __ILinuxLibC extends __ILibC {

	int __xstat(int version, String filename, __IFileStat filestat);

	int __lxstat(int version, String filename, __IFileStat filestat);

	int __xstat64(int version, String filename, __IFileStat filestat);

	int __lxstat64(int version, String filename, __IFileStat filestat);

}
