/*
 * Checks that the implementation chosen by Posix.current reports a real file's type and permission
 * bits, size, millisecond modification time and owner name as Java's file API set them, and that
 * on Linux this implementation is the JNA one.
 */
package com.obsadex.common.utils.system.posix;

import com.obsadex.common.utils.system.posix.jna.linux.PosixJNALinux;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class PosixTest {

	@Test
	void statOfRealFileThroughCurrent(@TempDir Path dir) throws Exception {
		final Path file = dir.resolve("f.bin");
		Files.write(file, new byte[1234]);
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r-----"));
		// The time has a non-zero millisecond part (123), so a stat that kept only whole seconds
		// would fail the equality below.
		Files.setLastModifiedTime(file, FileTime.fromMillis(1600000000123L));

		// on Linux the native JNA implementation comes first
		assertInstanceOf(PosixJNALinux.class, Posix.current());
		final SStat stat = Posix.current().stat(file.toString(), true);

		// rw-r----- is 0640, and the regular-file type bit is ORed in because getMode carries both
		// the type and the permissions.
		assertEquals(SStat.S_IFREG | 0640, stat.getMode());
		assertEquals(1234L, stat.getSize());
		assertEquals(1600000000123L, stat.getModificationtime());
		assertEquals(System.getProperty("user.name"), stat.getUserName());
	}
}
