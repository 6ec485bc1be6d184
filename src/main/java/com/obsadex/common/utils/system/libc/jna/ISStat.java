/*
 * File status fields filled by the stat family in ILibC: device, inode, mode, link count, owner,
 * size, blocks and the access, modify and change times, each time with a separate nanosecond part.
 */
package com.obsadex.common.utils.system.libc.jna;

public interface ISStat {

	public long getDev();

	public long getIno();

	public int getMode();

	public int getLinks();

	public int getUID();

	public int getGID();

	public long getRDev();

	public long getSize();

	public long getBlockSize();

	public long getBlocks();

	public long getAtime();

	public long getAtimeNano();

	public long getMtime();

	public long getMtimeNano();

	public long getCtime();

	public long getCtimeNano();

}
