/*
 * Holds the same 64-bit stat record for 32-bit x86 as SStat64_I386, with its fields in the same
 * sequence. Here each field is a HeapStruct field object, and every ISStat getter reads it through
 * get(). No field order list is given, so the declaration order below is the only place the
 * sequence appears. Reordering or removing a line, including a padding line, changes that
 * sequence.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.HeapStruct;
import com.obsadex.common.utils.system.libc.jna.ISStat;

public final class SStat64_I386_Heap extends HeapStruct implements ISStat {

	public final Int64 st_dev = new Int64();
	/**
	 * Four single-byte fields between st_dev and __st_ino, matching the padding in SStat64_I386.
	 */
	public final Int8 __pad0_0 = new Int8(), __pad0_1 = new Int8(), __pad0_2 = new Int8(), __pad0_3 = new Int8();
	/**
	 * A 32-bit inode slot that no getter reads; getIno takes the trailing 64-bit st_ino instead.
	 */
	public final Int32 __st_ino = new Int32();
	public final Int32 st_mode = new Int32();
	public final Int32 st_nlink = new Int32();
	public final Int32 st_uid = new Int32();
	public final Int32  st_gid = new Int32();
	public final Int64 st_rdev = new Int64();
	public final Int8 __pad3_0 = new Int8(), __pad3_1 = new Int8(), __pad3_2 = new Int8(), __pad3_3 = new Int8();
	public final Int64 st_size = new Int64();
	public final Int32 st_blksize = new Int32();
	public final Int64 st_blocks = new Int64();
	public final Int32 st_atime = new Int32();
	public final Int32 st_atime_nsec = new Int32();
	public final Int32 st_mtime = new Int32();
	public final Int32 st_mtime_nsec = new Int32();
	public final Int32 st_ctime = new Int32();
	public final Int32 st_ctime_nsec = new Int32();
	public final Int64 st_ino = new Int64();

	@Override
	public long getDev() {
		return st_dev.get();
	}

	@Override
	public long getIno() {
		// Reads the 64-bit inode field declared last, not __st_ino.
		return st_ino.get();
	}

	@Override
	public int getMode() {
		// Keeps only the low 16 bits of the mode, so 0x81A4 (a regular file with mode 0644) yields
		// 33188.
		return st_mode.get() & 0xFFFF;
	}

	@Override
	public int getLinks() {
		return st_nlink.get();
	}

	@Override
	public int getUID() {
		return st_uid.get();
	}

	@Override
	public int getGID() {
		return st_gid.get();
	}

	@Override
	public long getRDev() {
		return st_rdev.get();
	}
	
	@Override
	public long getSize() {
		return st_size.get();
	}

	@Override
	public long getBlockSize() {
		return st_blksize.get();
	}

	@Override
	public long getBlocks() {
		return st_blocks.get();
	}

	@Override
	public long getAtime() {
		// The 32-bit seconds value is widened to long by the return.
		return st_atime.get();
	}

    @Override
	public long getAtimeNano() {
		return st_atime_nsec.get();
	}

	@Override
	public long getMtime() {
		return st_mtime.get();
	}

	@Override
	public long getMtimeNano() {
		return st_mtime_nsec.get();
	}
	
	@Override
	public long getCtime() {
		return st_ctime.get();
	}

	@Override
	public long getCtimeNano() {
		return st_ctime_nsec.get();
	}

}
