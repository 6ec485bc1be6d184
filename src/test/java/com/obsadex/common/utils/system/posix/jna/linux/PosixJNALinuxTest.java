/*
 * Checks the JNA-backed Linux implementation against system data. It covers the root user and
 * group lookups, null for a missing group, and owner names on a root-owned file. It also covers
 * numeric names for ids that have no account entry, and readlink of a long non-ASCII target.
 */
package com.obsadex.common.utils.system.posix.jna.linux;

import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PosixJNALinuxTest {

	@Test
	void groupAndPasswdOfRoot() throws Exception {
		final PosixJNALinux posix = new PosixJNALinux();

		final SGroup group = posix.getGroupByName("root");
		assertEquals("root", group.getName());
		assertEquals(0L, group.getId());

		final SUser user = posix.getUserByName("root");
		assertEquals("root", user.getName());
		assertEquals(0L, user.getId());
		// Assumes root's home is /root, as on common Linux systems.
		assertEquals("/root", user.getHome());

		assertNull(posix.getGroupByName("no-such-group-here"));

		// owner and group names of a root file come from getpwuid/getgrgid
		final SStat stat = posix.stat("/etc/passwd", true);
		assertEquals("root", stat.getUserName());
		assertEquals("root", stat.getGroupName());
		// java.io.File.length serves as an independent source for the expected size.
		assertEquals(new java.io.File("/etc/passwd").length(), stat.getSize());
	}

	/**
	 * A file whose owner and group have no passwd or group entry (common in containers) is still
	 * stat'ed; the names are the numeric ids.
	 */
	@Test
	void statOfFileOwnedByUnknownIds(@TempDir Path dir) throws Exception {
		final PosixJNALinux posix = new PosixJNALinux();
		// Setting unix:uid and unix:gid to ids other than one's own requires root, so without root
		// the test is skipped, not failed.
		Assumptions.assumeTrue(posix.getEffectiveUserId() == 0, "chown needs root");
		final Path file = Files.write(dir.resolve("f.bin"), new byte[7]);
		// The same id is used for owner and group, and both are expected back below as the decimal
		// string "54321".
		Files.setAttribute(file, "unix:uid", 54321);
		Files.setAttribute(file, "unix:gid", 54321);

		final SStat stat = posix.stat(file.toString(), true);
		assertEquals("54321", stat.getUserName());
		assertEquals("54321", stat.getGroupName());
		assertEquals(7L, stat.getSize());
	}

	@Test
	void linkToANameOutsideAsciiAndLongerThan256Bytes(@TempDir Path dir) throws Exception {
		// Under another file-name encoding the expected string would not match what readlink
		// returns once decoded.
		Assumptions.assumeTrue("UTF-8".equals(System.getProperty("sun.jnu.encoding")), "file names are not UTF-8 here");
		// The target need not exist. The temp-dir prefix, 7 bytes for żółw in UTF-8, 200 a's, a
		// separator and 100 b's make it well over 256 bytes, so a fixed 256-byte read buffer would
		// cut it.
		final Path target = dir.resolve("żółw" + "a".repeat(200)).resolve("b".repeat(100));
		final Path link = Files.createSymbolicLink(dir.resolve("l"), target);

		assertEquals(target.toString(), new PosixJNALinux().readLink(link.toString()));
	}
}
