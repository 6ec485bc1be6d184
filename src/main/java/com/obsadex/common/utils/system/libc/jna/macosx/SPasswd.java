package com.obsadex.common.utils.system.libc.jna.macosx;

import com.obsadex.common.utils.system.libc.jna.ISPasswd;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * macOS struct passwd: the BSD layout, with pw_change and pw_class between pw_gid and pw_gecos
 * and pw_expire at the end.
 */
public final class SPasswd extends Structure implements ISPasswd {

	private static final List<String> FIELDS = Arrays.asList(
			"pw_name",
			"pw_passwd",
			"pw_uid",
			"pw_gid",
			"pw_change",
			"pw_class",
			"pw_gecos",
			"pw_dir",
			"pw_shell",
			"pw_expire"
		);

	public String pw_name;
	public String pw_passwd;
	public int pw_uid;
	public int pw_gid;
	public NativeLong pw_change;
	public String pw_class;
	public String pw_gecos;
	public String pw_dir;
	public String pw_shell;
	public NativeLong pw_expire;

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
