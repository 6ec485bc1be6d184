/*
 * Maps the 64-bit x86 Linux stat record onto a heap-backed struct and serves it through the ISStat
 * getters. The layout differs from the 32-bit one: the link count is 64-bit and comes before the
 * mode, mode, uid and gid are full 32-bit values, and the sizes and times are 64-bit. A padding
 * word follows gid, and three reserved words end the record. Each getter reads a single field, so
 * only the link count needs narrowing.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.HeapStruct;
import com.obsadex.common.utils.system.libc.jna.ISStat;

public class SStat_amd64_Heap
	extends HeapStruct
	implements ISStat
{
	public final Int64		st_dev			= new Int64();
	public final Int64		st_ino			= new Int64();
	public final Int64		st_nlink		= new Int64();
	public final Int32		st_mode			= new Int32();
	public final Int32		st_uid			= new Int32();
	public final Int32		st_gid			= new Int32();
	/**
	 * Padding keeps st_rdev on an 8-byte boundary: dev 0, ino 8, nlink 16, mode 24, uid 28, gid
	 * 32, pad 36, so rdev lands at 40.
	 */
	public final Int32		__pad0			= new Int32();
	public final Int64		st_rdev			= new Int64();
	public final Int64		st_size			= new Int64();
	public final Int64		st_blksize		= new Int64();
	public final Int64		st_blocks		= new Int64();
	public final Int64		st_atime		= new Int64();
	public final Int64		st_atimensec	= new Int64();
	public final Int64		st_mtime		= new Int64();
	public final Int64		st_mtimensec	= new Int64();
	public final Int64		st_ctime		= new Int64();
	public final Int64		st_ctimensec	= new Int64();
	/**
	 * These reserved words are never read, but removing them would make the struct shorter than
	 * the native record.
	 */
	public final Int64		__unused_0		= new Int64();
	public final Int64		__unused_1		= new Int64();
	public final Int64		__unused_2		= new Int64();

	public SStat_amd64_Heap()
	{
		super();
	}

	@Override
	public long getDev()
	{
		return st_dev.get();
	}

	@Override
	public long getIno()
	{
		return st_ino.get();
	}

	@Override
	public int getMode()
	{
		// Mode, uid and gid are 32-bit here, so unlike the 32-bit layout they are returned without
		// a 0xFFFF mask.
		return st_mode.get();
	}

	@Override
	public int getLinks()
	{
		// The cast keeps only the low 32 bits of the 64-bit link count.
		return (int) st_nlink.get();
	}

	@Override
	public int getUID()
	{
		return st_uid.get();
	}

	@Override
	public int getGID()
	{
		return st_gid.get();
	}

	@Override
	public long getRDev()
	{
		return st_rdev.get();
	}

	@Override
	public long getSize()
	{
		return st_size.get();
	}

	@Override
	public long getBlockSize()
	{
		return st_blksize.get();
	}

	@Override
	public long getBlocks()
	{
		return st_blocks.get();
	}

	@Override
	public long getAtime()
	{
		return st_atime.get();
	}

	@Override
	public long getAtimeNano()
	{
		return st_atimensec.get();
	}

	@Override
	public long getMtime()
	{
		return st_mtime.get();
	}

	@Override
	public long getMtimeNano()
	{
		return st_mtimensec.get();
	}

	@Override
	public long getCtime()
	{
		return st_ctime.get();
	}

	@Override
	public long getCtimeNano()
	{
		return st_ctimensec.get();
	}
}
