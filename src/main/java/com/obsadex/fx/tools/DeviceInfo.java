/*
 * Mutable holder of one device's index, name, path, size and mount state.
 */
package com.obsadex.fx.tools;

public class DeviceInfo {
	
	public int index;
	public String name;
	public String path;
	public boolean mounted;
	public long size;
	public String mountPath;
	
}
