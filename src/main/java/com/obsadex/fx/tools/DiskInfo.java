package com.obsadex.fx.tools;

/**
 * A physical disk with its partitions. The partitions array is indexed by the partition number
 * the system reports, so a slot may stay null.
 */
public class DiskInfo extends DeviceInfo {
	
	public DeviceInfo[] partitions;
	
	/**
	 * Orders disks by index, lowest first.
	 */
	public static class Comparator implements java.util.Comparator< DiskInfo > {
		
		@Override
		public int compare( DiskInfo o1, DiskInfo o2 ) {
			return Integer.compare( o1.index, o2.index );
		}
		
	}
	
}
