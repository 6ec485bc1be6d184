package com.obsadex.common.utils.system.libc.jna;

/**
 * Passwd entry, as returned by getpwuid and getpwnam.
 */
public interface ISPasswd {

	public String getLoginName();

	public long getUID();

	public String getHome();

}
