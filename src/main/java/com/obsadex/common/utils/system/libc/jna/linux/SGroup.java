package com.obsadex.common.utils.system.libc.jna.linux;

import com.obsadex.common.utils.system.libc.jna.ISGroup;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * struct group, read from the libc-owned entry getgrgid/getgrnam return; the next lookup may
 * overwrite that storage, the fields here are copies.
 */
public class SGroup extends Structure implements ISGroup {

	private static final List<String> FIELDS = Arrays.asList(
			"gr_name",
			"gr_passwd",
			"gr_gid",
			"gr_mem"
		);

	public String gr_name;
	public String gr_passwd;
	public int gr_gid;
	/**
	 * NULL-terminated array of member names.
	 */
	public Pointer gr_mem;

	@Override
	public String getName() {
		return gr_name;
	}

	@Override
	public String getPassword() {
		return gr_passwd;
	}

	@Override
	public long getGID() {
		// gid_t is unsigned 32-bit.
		return gr_gid & 0xFFFFFFFFL;
	}

	@Override
	public String[] getMembers() {
		return gr_mem == null ? null : gr_mem.getStringArray(0);
	}

	@Override
	protected List<String> getFieldOrder() {
		return FIELDS;
	}

}
