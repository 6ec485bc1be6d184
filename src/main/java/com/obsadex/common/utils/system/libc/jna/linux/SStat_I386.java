/*
 * JNA mapping of the older 32-bit stat record for x86 Linux, with 16-bit mode, link count, uid and
 * gid fields. A stat call fills the public fields in place, and the ISStat getters widen each
 * value to int or long. FIELDS alone sets the native layout.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.ISStat;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public final class SStat_I386 extends Structure implements ISStat {

	/**
	 * JNA lays the fields out in this order. Each name must match a public field exactly, or the
	 * layout breaks.
	 */
	private static final List<String> FIELDS = Arrays.asList(
			"st_dev",
			"st_ino",
			"st_mode",
			"st_nlink",
			"st_uid",
			"st_gid",
			"st_rdev",
			"st_size",
			"st_blksize",
			"st_blocks",
			"st_atime",
			"st_atime_nsec",
			"st_mtime",
			"st_mtime_nsec",
			"st_ctime",
			"st_ctime_nsec",
			"__unused4",
			"__unused5"
			);

	public int st_dev;
	public int st_ino;
	/**
	 * These 16-bit fields arrive as signed Java shorts, so any value of 32768 or more reads as
	 * negative.
	 */
	public short st_mode;
	public short st_nlink;
	public short st_uid;
	public short st_gid;
	public int st_rdev;
	public int st_size;
	public int st_blksize;
	public int st_blocks;
	public int st_atime;
	public int st_atime_nsec;
	public int st_mtime;
	public int st_mtime_nsec;
	public int st_ctime;
	public int st_ctime_nsec;
	/**
	 * Trailing unused slots that belong to the layout; no getter reads them.
	 */
	public int __unused4;
	public int __unused5;

	@Override
	public long getDev() {
		return st_dev;
	}

	@Override
	public long getIno() {
		return st_ino;
	}

	@Override
	public int getMode() {
		// Masking undoes sign extension. The short 0x81A4 reads as -32348, and & 0xFFFF turns it
		// back into 33188.
		return st_mode & 0xFFFF;
	}

	@Override
	public int getLinks() {
		return st_nlink;
	}

	@Override
	public int getUID() {
		// The same mask applies here, so a uid of 65534, stored as -2, returns 65534.
		return st_uid & 0xFFFF;
	}

	@Override
	public int getGID() {
		return st_gid & 0xFFFF;
	}

	@Override
	public long getRDev() {
		return st_rdev;
	}
	
	@Override
	public long getSize() {
		return st_size;
	}

	@Override
	public long getBlockSize() {
		return st_blksize;
	}

	@Override
	public long getBlocks() {
		return st_blocks;
	}

	@Override
	public long getAtime() {
		// The 32-bit seconds value is sign-extended to long.
		return st_atime;
	}

    @Override
	public long getAtimeNano() {
		return st_atime_nsec;
	}

	@Override
	public long getMtime() {
		return st_mtime;
	}

	@Override
	public long getMtimeNano() {
		return st_mtime_nsec;
	}
	
	@Override
	public long getCtime() {
		return st_ctime;
	}

	@Override
	public long getCtimeNano() {
		return st_ctime_nsec;
	}

	@Override
	protected List<String> getFieldOrder() {
		return FIELDS;
	}

}
