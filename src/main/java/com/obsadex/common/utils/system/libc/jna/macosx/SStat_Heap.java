/*
 * Maps the macOS stat record onto a heap-backed struct and exposes it through the ISStat getters.
 * The order differs from both Linux layouts: the three time pairs come straight after rdev,
 * followed by 64-bit size and block count and then a 32-bit block size. The record ends with
 * flags, generation and spare fields that no getter reads. Mode is a 16-bit field masked with
 * 0xFFFF, uid and gid are 32-bit, and every getter reads one field.
 */
package com.obsadex.common.utils.system.libc.jna.macosx;

import com.obsadex.common.utils.system.libc.jna.HeapStruct;
import com.obsadex.common.utils.system.libc.jna.ISStat;

public final class SStat_Heap
	extends HeapStruct
	implements ISStat
{
	public final Int32	 st_dev			= new Int32();
	public final Int32	 st_ino			= new Int32();
	/**
	 * Mode and link count are 16-bit, while uid and gid that follow are 32-bit, unlike the 32-bit
	 * Linux layout.
	 */
	public final Int16	 st_mode		 = new Int16();
	public final Int16	 st_nlink		 = new Int16();
	public final Int32	 st_uid			= new Int32();
	public final Int32	 st_gid			= new Int32();
	public final Int32	 st_rdev		 = new Int32();
	/**
	 * Each time is stored as a seconds field followed by its own nanoseconds field, and the
	 * matching getters read them separately.
	 */
	public final Long	 st_atime		= new Long();
	public final Long	 st_atime_nsec	= new Long();
	public final Long	 st_mtime		= new Long();
	public final Long	 st_mtime_nsec	= new Long();
	public final Long	 st_ctime		= new Long();
	public final Long	 st_ctime_nsec	= new Long();
	public final Int64	 st_size		 = new Int64();
	public final Int64	 st_blocks		= new Int64();
	/**
	 * Block size sits after size and blocks here, not before them as in the Linux layouts.
	 */
	public final Int32	 st_blksize		= new Int32();
	/**
	 * Flags, generation and the spare words are not exposed, but they must stay so that later
	 * offsets and the total size match the native record.
	 */
	public final Int32	 st_flags		= new Int32();
	public final Int32	 st_gen			= new Int32();
	public final Int32	 st_lspare		= new Int32();
	public final Int64	 st_qspare0		= new Int64();
	public final Int64	 st_qspare1		= new Int64();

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
		// The mask stops a 16-bit mode with the top bit set from reading as negative.
		return st_mode.get() & 0xFFFF;
	}

	@Override
	public int getLinks()
	{
		return st_nlink.get();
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
		return st_atime_nsec.get();
	}

	@Override
	public long getMtime()
	{
		return st_mtime.get();
	}

	@Override
	public long getMtimeNano()
	{
		return st_mtime_nsec.get();
	}

	@Override
	public long getCtime()
	{
		return st_ctime.get();
	}

	@Override
	public long getCtimeNano()
	{
		return st_ctime_nsec.get();
	}
}
