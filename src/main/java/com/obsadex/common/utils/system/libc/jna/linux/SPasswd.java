/*
 * Maps the C passwd record for JNA, which reads the fields in the order FIELDS gives; the ISPasswd
 * getters return the login name, the uid as unsigned and the home directory.
 */
package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.ISPasswd;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * glibc struct passwd, as getpwuid/getpwnam return it.
 */
public final class SPasswd extends Structure implements ISPasswd {

	/**
	 * JNA lays out the memory by this list, so its order must follow the C struct.
	 */
	private static final List<String> FIELDS = Arrays.asList(
			"pw_name",
			"pw_passwd",
			"pw_uid",
			"pw_gid",
			"pw_gecos",
			"pw_dir",
			"pw_shell"
		);

	public String pw_name;
	public String pw_passwd;
	/**
	 * Signed in Java: a uid of 0xFFFFFFFF reads as -1, and getUID gives 4294967295.
	 */
	public int pw_uid;
	public int pw_gid;
	public String pw_gecos;
	public String pw_dir;
	public String pw_shell;

	@Override
	public String getLoginName() {
		return pw_name;
	}

	@Override
	public long getUID() {
		// uid_t is unsigned 32-bit.
		return pw_uid & 0xFFFFFFFFL;
	}

	@Override
	public String getHome() {
		return pw_dir;
	}

	@Override
	protected List<String> getFieldOrder() {
		return FIELDS;
	}

}
