/*
 * Checks the implementation built on java.nio.file attributes. A stat through a symbolic link
 * reports the target's mode, size, millisecond time and owner, and a stat without following
 * reports a link. A chmod to 0 leaves only the file-type bits.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.system.posix.SStat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PosixJava7Test {

	/**
	 * stat(path, true) hands Files.readAttributes a null LinkOption list, which AClass passes as
	 * an empty array.
	 */
	@Test
	void statOfRealFileThroughReflection(@TempDir Path dir) throws Exception {
		final Path file = dir.resolve("f.bin");
		Files.write(file, new byte[321]);
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-x---"));
		Files.setLastModifiedTime(file, FileTime.fromMillis(1500000000456L));
		// stat is called on the link, not on the file, so the values expected below hold only if
		// following the link works.
		final Path link = Files.createSymbolicLink(dir.resolve("l"), file);

		assertTrue(PosixJava7.isSupported());
		final SStat stat = new PosixJava7().stat(link.toString(), true);

		// rwxr-x--- is 0750, combined with the regular-file type bit.
		assertEquals(SStat.S_IFREG | 0750, stat.getMode());
		assertEquals(321L, stat.getSize());
		assertEquals(1500000000456L, stat.getModificationtime());
		assertEquals(System.getProperty("user.name"), stat.getUserName());

		assertTrue(new PosixJava7().stat(link.toString(), false).isLink());
	}

	/**
	 * chmod to mode 000 clears every bit, and stat then gives the file type alone.
	 */
	@Test
	void chmodToNoBitsThenStat(@TempDir Path dir) throws Exception {
		final Path file = dir.resolve("f.bin");
		Files.write(file, new byte[1]);

		new PosixJava7().chmod(file.toString(), 0, true);

		// Mode 0 clears every permission bit, so the whole mode equals the regular-file type
		// constant.
		assertEquals(SStat.S_IFREG, new PosixJava7().stat(file.toString(), true).getMode());
	}
}
