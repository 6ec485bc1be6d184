/*
 * Linux binding that can reach stat through the versioned __xstat family as well as through the
 * plain names. Extra probes run in field initializers, after the base constructor has filled in
 * the base flags, and combine into has64, has32 and hasX. allocateStat uses has64 and has32 to
 * pick a struct layout. stat uses hasX to choose between the versioned calls and the base
 * implementation.
 */
package com.obsadex.common.utils.system.posix.jna.linux;

import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.system.libc.jna.ISStat;
import com.obsadex.common.utils.system.libc.jna.linux.ILibC;
import com.obsadex.common.utils.system.libc.jna.linux.SStat64_I386_Heap;
import com.obsadex.common.utils.system.libc.jna.linux.SStat_I386_Heap;
import com.obsadex.common.utils.system.libc.jna.linux.SStat_amd64_Heap;
import com.obsadex.common.utils.system.posix.Posix;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.external.PosixExternalUnix;
import com.obsadex.common.utils.system.posix.jna.APosixJNA;
import com.sun.jna.Native;

import java.io.IOException;

public class PosixJNALinux extends APosixJNA {

	private static final Logger LOGGER = LoggerFactory.getLogger(PosixJNALinux.class.getName());

	/**
	 * Field initializers run after super(...) returns, so libName and the inherited has* flags are
	 * already set when these are computed.
	 */
	private final boolean hasXStat = hasFunction("__xstat");
	private final boolean hasLXStat = hasFunction("__lxstat");

	private final boolean hasXStat64 = hasFunction("__xstat64");
	private final boolean hasLXStat64 = hasFunction("__lxstat64");

	/**
	 * has64 and has32 steer allocateStat; hasX sends stat away from the base implementation
	 * whenever any versioned entry point exists.
	 */
	private final boolean has64 = hasStat64 || hasXStat64 || hasLStat64 || hasLXStat64;
	private final boolean has32 = hasStat || hasXStat || hasLStat || hasLXStat;
	private final boolean hasX = hasXStat64 || hasXStat || hasLXStat64 || hasLXStat;

	public PosixJNALinux() {
		// Loads the C library as the Linux ILibC, whose extra methods stat reaches by casting libc
		// back to that type.
		super("c", Native.loadLibrary("c", ILibC.class));
	}

	@Override
	protected ISStat allocateStat() {
		// Any 64-bit symbol selects the 64-bit layout that matches IS_32_BIT. With only 32-bit
		// symbols, a layout exists only on 32-bit; otherwise null makes stat throw. For example, a
		// 64-bit process with __xstat64 gets SStat_amd64_Heap.
		return (ISStat) (has64 ? IS_32_BIT ? new SStat64_I386_Heap() : new SStat_amd64_Heap() : has32 ? IS_32_BIT ? new SStat_I386_Heap() : null : null);
	}

	@Override
	public SStat stat(final String path, final boolean followLink) throws IOException {
		if (!hasX) {
			return super.stat(path, followLink);
		}

		final ISStat statStruct = allocateStat();
		
		if (statStruct == null) {
			throw new IOException("Can not allocate stat struct");
		}
		
		if (Posix.DEBUG) {
			LOGGER.debug("STAT: {} BIT", IS_32_BIT ? "32" : "64");
		}

		int result = -1;

		if (followLink) {
			if (hasXStat64) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> __xstat64");
				}
				result = ((ILibC)libc).__xstat64(IS_32_BIT ? 3 : 0, path, statStruct);
			} else
			if (IS_32_BIT && hasXStat) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> __xstat");
				}
				result = ((ILibC)libc).__xstat(1, path, statStruct);
			}
		} else {
			if (hasLXStat64) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> __lxstat64");
				}
				result = ((ILibC)libc).__lxstat64(IS_32_BIT ? 3 : 0, path, statStruct);
			} else
			if (IS_32_BIT && hasLXStat) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> __lxstat");
				}
				result = ((ILibC)libc).__lxstat(1, path, statStruct);
			}
		}

		if (result < 0) {
			String errText = null;
			try {
				errText = libc.strerror(Native.getLastError());
			} catch (Throwable t) {}
			throw new IOException("STAT (E) : "+(errText == null ? result : errText)+", for: " + path);
		}

		return new SStat(
			statStruct.getMode(), 
			libc.getpwuid(statStruct.getUID()) == null ? String.valueOf(statStruct.getUID()) : libc.getpwuid(statStruct.getUID()).getLoginName(), 
			libc.getgrgid(statStruct.getGID()) == null ? String.valueOf(statStruct.getGID()) : libc.getgrgid(statStruct.getGID()).getName(), 
			statStruct.getSize(), 
			statStruct.getCtime() * 1000L + statStruct.getCtimeNano() / 1000000L, 
			statStruct.getAtime() * 1000L + statStruct.getAtimeNano() / 1000000L, 
			statStruct.getMtime() * 1000L + statStruct.getMtimeNano() / 1000000L
		);
	}
	
	
	/**
	 * Delegates to PosixExternalUnix and makes no JNA call.
	 */
	public long getDeviceSize(final String path) {
		final long result = PosixExternalUnix.getBlockDeviceSize(path);
		return result;
	}

}
