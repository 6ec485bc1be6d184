/*
 * macOS binding over the C library that always uses one stat layout and calls only the plain stat
 * and lstat entry points. When lchmod or lchown was not found at construction, chmod and chown
 * reject the no-follow case with an IOException before reaching the base implementation.
 * getDeviceSize makes no call and returns -1 for every path.
 */
package com.obsadex.common.utils.system.posix.jna.macosx;

import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.system.libc.jna.ISStat;
import com.obsadex.common.utils.system.libc.jna.macosx.ILibC;
import com.obsadex.common.utils.system.libc.jna.macosx.SStat_Heap;
import com.obsadex.common.utils.system.posix.Posix;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.jna.APosixJNA;
import com.sun.jna.Native;

import java.io.IOException;

public class PosixJNAMacOSX extends APosixJNA {

	private static final Logger LOGGER = LoggerFactory.getLogger(PosixJNAMacOSX.class.getName());

	public PosixJNAMacOSX() {
		super("c", Native.loadLibrary("c", ILibC.class));
	}

	@Override
	protected ISStat allocateStat() {
		// The same layout serves both 32-bit and 64-bit processes, so IS_32_BIT plays no part
		// here.
		return new SStat_Heap();
	}

	@Override
	public void chmod(final String path, final int mode, final boolean followLink) throws IOException {
		if (!followLink && !hasLChmod) {
			throw new IOException("Unimplemented: lchmod");
		}
		super.chmod(path, mode, followLink);
	}

	@Override
	public void chown(final String path, final String user, final String group, final boolean followLink) throws IOException {
		if (!followLink && !hasLChown) {
			throw new IOException("Unimplemented: lchown");
		}
		super.chown(path, user, group, followLink);
	}

	@Override
	public SStat stat(final String path, final boolean followLink) throws IOException {
		final ISStat statStruct = allocateStat();

		if (statStruct == null) {
			throw new IOException("STAT (E): Can not allocate stat struct");
		}

		if (Posix.DEBUG) {
			LOGGER.debug("STAT: {} BIT", IS_32_BIT ? "32" : "64");
		}

		int result = -1;

		if (followLink) {
			if (hasStat) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> stat");
				}
				result = libc.stat(path, statStruct);
			} else {
				LOGGER.error("Unimplemented: stat");
			}
		} else {
			if (hasLStat) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> lstat");
				}
				result = libc.lstat(path, statStruct);
			} else {
				LOGGER.error("Unimplemented: lstat");
			}
		}

		if (result == -1) {
			String errText = null;
			try {
				errText = libc.strerror(Native.getLastError());
			} catch (Throwable t) {}
			throw new IOException("STAT (E): "+(errText == null ? result : errText)+", for: " + path);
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

	public long getDeviceSize(final String path) {
		return -1;
	}

}
