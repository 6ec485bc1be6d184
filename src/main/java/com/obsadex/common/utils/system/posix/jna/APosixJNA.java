/*
 * Implements IPosix operations by calling C library functions through a JNA-bound ILibC, and
 * leaves only the choice of native stat buffer to subclasses through allocateStat. The constructor
 * checks the named library once for each function it may call and stores the answers in final
 * flags. stat and the subclasses read those flags before choosing an entry point. Each call that
 * changes the file system checks for a -1 return, reads errno through Native.getLastError, and
 * throws an IOException that carries the strerror text when that lookup works. stat copies the
 * filled struct into an SStat, looks up owner and group names, and converts the times to
 * milliseconds.
 */
package com.obsadex.common.utils.system.posix.jna;

import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.libc.jna.ILibC;
import com.obsadex.common.utils.system.libc.jna.ISGroup;
import com.obsadex.common.utils.system.libc.jna.ISPasswd;
import com.obsadex.common.utils.system.libc.jna.ISStat;
import com.obsadex.common.utils.system.posix.IPosix;
import com.obsadex.common.utils.system.posix.PermissionsConverter;
import com.obsadex.common.utils.system.posix.Posix;
import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class APosixJNA implements IPosix {

	private static final Logger LOGGER = LoggerFactory.getLogger(APosixJNA.class.getName());

	/**
	 * An unknown (null) architecture counts as 32-bit, the same as an explicit "32". stat uses
	 * this flag to decide whether the plain stat and lstat entry points may be used when the
	 * 64-bit ones are missing.
	 */
	protected static final boolean IS_32_BIT = (SystemInfo.BIT_ARCHITECTURE == null || SystemInfo.BIT_ARCHITECTURE.toLowerCase().equals("32"));
	
	/**
	 * Library name that the probes look symbols up in; the calls themselves go through libc.
	 */
	protected final String libName;
	protected final ILibC libc;
	
	/**
	 * Availability flags, each true when the library exported that symbol when the object was
	 * built; they never change afterwards.
	 */
	protected final boolean hasStat;
	protected final boolean hasLStat;
	protected final boolean hasStat64;
	protected final boolean hasLStat64;

	protected final boolean hasChmod;
	protected final boolean hasLChmod;

	protected final boolean hasChown;
	protected final boolean hasLChown;

	protected final boolean hasGetGID;
	protected final boolean hasGetEGID;
	protected final boolean hasGetUID;
	protected final boolean hasGetEUID;

	protected final boolean hasGetLogin;

	protected final boolean hasGetGrGID;
	protected final boolean hasGetGrNam;

	protected final boolean hasGetPwUID;
	protected final boolean hasGetPwNam;

	protected final boolean hasReadLink;

	protected final boolean hasLink;
	protected final boolean hasSymLink;

	protected final boolean hasStrError;
			
	public APosixJNA(final String libName, final ILibC libc) {
		super();
		this.libName = libName;
		this.libc = libc;
		// The probes need libName, so they run here and not in the field initializers.
		hasStat = hasFunction("stat");
		hasLStat = hasFunction("lstat");
		hasStat64 = hasFunction("stat64");
		hasLStat64 = hasFunction("lstat64");
		hasChmod = hasFunction("chmod");
		hasLChmod = hasFunction("lchmod");
		hasChown = hasFunction("chown");
		hasLChown = hasFunction("lchown");
		hasGetGID = hasFunction("getgid");
		hasGetEGID = hasFunction("getegid");
		hasGetUID = hasFunction("getuid");
		hasGetEUID = hasFunction("geteuid");
		hasGetLogin = hasFunction("getLogin");
		hasGetGrGID = hasFunction("getgrgid");
		hasGetGrNam = hasFunction("getgrnam");
		hasGetPwUID = hasFunction("getpwuid");
		hasGetPwNam = hasFunction("getpwnam");
		hasReadLink = hasFunction("readlink");
		hasLink = hasFunction("link");
		hasSymLink = hasFunction("symlink");
		hasStrError = hasFunction("strerror");
	}

	/**
	 * Returns true when the symbol resolves and false when JNA reports it missing with
	 * UnsatisfiedLinkError; any other error propagates. Subclass field initializers also call it,
	 * which works because they run after this constructor has set libName.
	 */
	protected boolean hasFunction(final String name) {
		try {
			NativeLibrary.getInstance(this.libName).getFunction(name);
			return true;
		} catch (final UnsatisfiedLinkError ule) {}
		return false;
	}

	/**
	 * Returns the struct layout that matches the platform's stat call; stat throws an IOException
	 * when this returns null.
	 */
	protected abstract ISStat allocateStat();

	@Override
	public void chmod(final String path, final int mode, final boolean followLink) throws IOException {
		final int cmode = PermissionsConverter.getCommon(mode);
		final int result = followLink ? libc.chmod(path, cmode) : libc.lchmod(path, cmode);
		if (result == -1) {
			String errText = null;
			// strerror may fail or be missing, so any Throwable is swallowed and the message falls
			// back to the raw -1 result.
			try {
				errText = libc.strerror(Native.getLastError());
			} catch (Throwable t) {}
			throw new IOException("CHMOD (E): "+(errText == null ? result : errText)+", mode: " + mode + " for: " + path);
		}
	}

	@Override
	public void chown(final String path, final String user, final String group, final boolean followLink) throws IOException {
		final ISPasswd userEntry = libc.getpwnam(user);
		final ISGroup groupEntry = libc.getgrnam(group);
		
		// The native id is narrowed to int to fit the chown binding's signature.
		final int uid = userEntry == null ? -1 : (int)userEntry.getUID();
		final int gid = groupEntry == null ? -1 : (int)groupEntry.getGID();
		
		final int result = followLink ? libc.chown(path, uid, gid) : libc.lchown(path, uid, gid);
		if (result == -1) {
			String errText = null;
			try {
				errText = libc.strerror(Native.getLastError());
			} catch (Throwable t) {}
			throw new IOException("CHOWN (E): "+(errText == null ? result : errText)+", for: " + path);
		}
	}

	@Override
	public SStat stat(final String path, final boolean followLink) throws IOException {
		final ISStat statStruct = allocateStat();
		
		if (statStruct == null) {
			throw new IOException("STAT (E): Can not allocate stat struct");
		}
		
		if (Posix.DEBUG) {
			LOGGER.debug("STAT: {} BIT", IS_32_BIT ? "32" : "64");
		}

		int result = -1;
		
		if (followLink) {
			if (hasStat64) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> stat64");
				}
				result = libc.stat64(path, statStruct);
			} else
			if (IS_32_BIT && hasStat) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> stat");
				}
				result = libc.stat(path, statStruct);
			} else {
				LOGGER.error("Unimplemented: stat");
			}
		} else {
			if (hasLStat64) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> lstat64");
				}
				result = libc.lstat64(path, statStruct);
			} else
			if (IS_32_BIT && hasLStat) {
				if (Posix.DEBUG) {
					LOGGER.debug("STAT: USING -> lstat");
				}
				result = libc.lstat(path, statStruct);
			} else {
				LOGGER.error("Unimplemented: lstat");
			}
		}
		
		if (result == -1) {
			String errText = null;
			try {
				errText = libc.strerror(Native.getLastError());
			} catch (Throwable t) {}
			throw new IOException("STAT (E): "+(errText == null ? result : errText)+", for: " + path);
		}
		
		// Owner and group fall back to the numeric id as text when no passwd or group entry
		// exists. Each time is seconds times 1000 plus nanoseconds divided by 1000000, so 5 s and
		// 250000000 ns give 5250 ms.
		return new SStat(
			statStruct.getMode(), 
			libc.getpwuid(statStruct.getUID()) == null ? String.valueOf(statStruct.getUID()) : libc.getpwuid(statStruct.getUID()).getLoginName(), 
			libc.getgrgid(statStruct.getGID()) == null ? String.valueOf(statStruct.getGID()) : libc.getgrgid(statStruct.getGID()).getName(), 
			statStruct.getSize(), 
			statStruct.getCtime() * 1000L + statStruct.getCtimeNano() / 1000000L, 
			statStruct.getAtime() * 1000L + statStruct.getAtimeNano() / 1000000L, 
			statStruct.getMtime() * 1000L + statStruct.getMtimeNano() / 1000000L
		);
	}
	
	@Override
	public String getLogin() {
		return libc.getlogin();
	}
	
	@Override
	public SGroup getGroupByName(final String which) {
		final ISGroup group = libc.getgrnam(which);
		if (group == null) {
			return null;
		}
		return new SGroup(group.getName(), group.getGID());
	}

	@Override
	public SUser getUserByName(final String which) {
		final ISPasswd passwd = libc.getpwnam(which);
		if (passwd == null) {
			return null;
		}
		return new SUser(passwd.getLoginName(), passwd.getUID(), passwd.getHome());
	}

	@Override
	public String readLink(final String path) {
		// readlink does not NUL-terminate. Only the returned byte count is valid, and a target is
		// shorter than PATH_MAX, this 4096-byte capacity.
		final ByteBuffer buf = ByteBuffer.allocate(4096);
		final int result = libc.readlink(path, buf, buf.capacity());
		
		if (result == -1) {
			return null;
		}
		
		// Position and limit are reset so that decoding covers exactly the result bytes the call
		// wrote, using JNA's default string encoding.
		buf.position(0);
		buf.limit(result);
		return Charset.forName(Native.getDefaultStringEncoding()).decode(buf).toString();
	}

	@Override
	public void link(final String link, final String target, final boolean symbolic) throws IOException {
		// Target is passed first, as link and symlink expect, so the new entry is created at link
		// and points to target.
		final int result = symbolic ? libc.symlink(target, link) : libc.link(target, link);
		if (result == -1) {
			String errText = null;
			try {
				errText = libc.strerror(Native.getLastError());
			} catch (Throwable t) {}
			throw new IOException("LINK (E): "+(errText == null ? result : errText)+", for: " + link + " to: " + target);
		}
	}

	@Override
	public int getGroupId() {
		return libc.getgid();
	}

	@Override
	public int getEffectiveGroupId() {
		return libc.getegid();
	}

	@Override
	public int getUserId() {
		return libc.getuid();
	}

	@Override
	public int getEffectiveUserId() {
		return libc.geteuid();
	}
	
}
