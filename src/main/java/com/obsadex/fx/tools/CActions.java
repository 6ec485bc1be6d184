/*
 * Integer constants naming the actions, grouped by the comments into system, Xopero and disk tool
 * sets; every value is distinct, so a code identifies a single action when used as an AAction
 * request id.
 */
package com.obsadex.fx.tools;

public class CActions {
	
	//system
	public static final int MACHINE_REBOOT							= 0x01;
	public static final int MACHINE_SHUTDOWN						= 0x02;
	public static final int RUN_SHELL								= 0x03;
	
	public static final int SHOW_FILE_CHOOSER						= 0x04;
	
	//xopero
	public static final int XOPERO_CONFIGURE						= 0x64;
	public static final int XOPERO_GET_HOSTS						= 0x65;
	public static final int XOPERO_GET_VERSIONS						= 0x66;
	
	//system
	public static final int SYSTEM_LIST_DISKS						= 0x67;
	public static final int SYSTEM_RESET_DRIVERS					= 0x68;
	public static final int SYSTEM_ADD_DRIVER						= 0x69;
	
	//addtools
	public static final int SYSTEM_DISK_OFFLINE						= 0xc8;
	public static final int SYSTEM_DISK_ONLINE						= 0xc9;
	
}
