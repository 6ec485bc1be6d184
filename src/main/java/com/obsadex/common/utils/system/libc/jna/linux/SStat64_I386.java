/*
 * JNA mapping of the 64-bit stat record for 32-bit x86 Linux. A stat call fills its public fields
 * in place, and the ISStat getters then read them. The native layout comes only from FIELDS, so
 * that list must keep the same order and spelling as the public fields.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.ISStat;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public final class SStat64_I386 extends Structure implements ISStat {

	/**
	 * JNA lays the structure out in exactly this order. A name that is out of place shifts every
	 * later field, and all later reads come back wrong.
	 */
	private static final List<String> FIELDS = Arrays.asList(
			"st_dev",
			"__pad0_0", "__pad0_1", "__pad0_2", "__pad0_3",
			"__st_ino",
			"st_mode",
			"st_nlink",
			"st_uid",
			"st_gid",
			"st_rdev",
			"__pad3_0", "__pad3_1", "__pad3_2", "__pad3_3",
			"st_size",
			"st_blksize",
			"st_blocks",
			"st_atime",
			"st_atime_nsec",
			"st_mtime",
			"st_mtime_nsec",
			"st_ctime",
			"st_ctime_nsec",
			"st_ino"
		);

	public long st_dev;
	/**
	 * Four explicit bytes that fill the gap between st_dev and __st_ino.
	 */
	public byte __pad0_0, __pad0_1, __pad0_2, __pad0_3;
	/**
	 * A 32-bit inode slot that no getter reads; getIno returns the trailing 64-bit st_ino.
	 */
	public int __st_ino;
	public int st_mode;
	public int st_nlink;
	public int st_uid;
	public int st_gid;
	public long st_rdev;
	public byte __pad3_0, __pad3_1, __pad3_2, __pad3_3;
	public long st_size;
	public int st_blksize;
	public long st_blocks;
	public int st_atime;
	public int st_atime_nsec;
	public int st_mtime;
	public int st_mtime_nsec;
	public int st_ctime;
	public int st_ctime_nsec;
	public long st_ino;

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
		// Keeps the low 16 bits. For example, 0x81A4, a regular file with mode 0644, stays 33188.
		return st_mode & 0xFFFF;
	}

	@Override
	public int getLinks() {
		return st_nlink;
	}

	@Override
	public int getUID() {
		return st_uid;
	}

	@Override
	public int getGID() {
		return st_gid;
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
		// The 32-bit seconds value is sign-extended to long; the other time getters do the same.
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
