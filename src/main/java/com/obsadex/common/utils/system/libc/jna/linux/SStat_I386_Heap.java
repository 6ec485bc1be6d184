/*
 * Maps the 32-bit x86 Linux stat record onto a heap-backed struct and exposes it through the
 * ISStat getters. The fields mirror the native record in order: 16-bit mode, link count, uid and
 * gid, and 32-bit values for everything else. Each getter reads a single field. Mode, uid and gid
 * are masked with 0xFFFF so a value with the top bit set reads as positive; for example, 0x81A4
 * reads as 33188.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.HeapStruct;
import com.obsadex.common.utils.system.libc.jna.ISStat;

public final class SStat_I386_Heap
	extends HeapStruct
	implements ISStat
{
	/**
	 * Declaration order is the native layout; reordering, resizing or dropping a field shifts the
	 * offset of every field after it.
	 */
	public final Int32		st_dev			= new Int32();
	public final Int32		st_ino			= new Int32();
	public final Int16		st_mode			= new Int16();
	public final Int16		st_nlink		= new Int16();
	public final Int16		st_uid			= new Int16();
	public final Int16		st_gid			= new Int16();
	public final Int32		st_rdev			= new Int32();
	public final Int32		st_size			= new Int32();
	public final Int32		st_blksize		= new Int32();
	public final Int32		st_blocks		= new Int32();
	public final Int32		st_atime		= new Int32();
	public final Int32		st_atime_nsec	= new Int32();
	public final Int32		st_mtime		= new Int32();
	public final Int32		st_mtime_nsec	= new Int32();
	public final Int32		st_ctime		= new Int32();
	public final Int32		st_ctime_nsec	= new Int32();
	/**
	 * These two trailing words are never read, but they keep the struct as long as the native
	 * record.
	 */
	public final Int32		__unused4		= new Int32();
	public final Int32		__unused5		= new Int32();

	public SStat_I386_Heap()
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
		return st_mode.get() & 0xFFFF;
	}

	@Override
	public int getLinks()
	{
		// The link count is returned without the 0xFFFF mask used for mode, uid and gid.
		return st_nlink.get();
	}

	@Override
	public int getUID()
	{
		return st_uid.get() & 0xFFFF;
	}

	@Override
	public int getGID()
	{
		return st_gid.get() & 0xFFFF;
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
