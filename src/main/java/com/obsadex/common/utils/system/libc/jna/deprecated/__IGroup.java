/*
 * Read-only view of one group record: its name, password, numeric id and member names.
 */
package com.obsadex.common.utils.system.libc.jna.deprecated;

public interface __IGroup {

	String getName();

	String getPassword();

	long getGID();

	String[] getMembers();

}
