/*
 * Fields of a group database entry as returned by getgrgid and getgrnam.
 */
package com.obsadex.common.utils.system.libc.jna;

public interface ISGroup {

	public String getName();

	public String getPassword();

	public long getGID();

	public String[] getMembers();

}
