/*
 * Exercises the implementation that runs Unix command-line tools. It calls chown with owner and
 * group names taken from its own stat, and compares its effective ids against the JNA
 * implementation as the reference. It checks that stat follows a symbolic link only when asked,
 * and reads the block-device size for a device name containing digits. The last test is skipped
 * where /sys/block lists no such device.
 */
package com.obsadex.common.utils.system.posix.external;

import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.jna.linux.PosixJNALinux;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PosixExternalUnixTest {

	/**
	 * chown without -h and id without -r leave an empty slot in their command lines, which must
	 * not reach the process as an argument.
	 */
	@Test
	void commandsWithAnOptionLeftOut(@TempDir Path dir) throws Exception {
		final PosixExternalUnix posix = new PosixExternalUnix();
		final PosixJNALinux jna = new PosixJNALinux();
		final Path file = Files.write(dir.resolve("f"), new byte[7]);
		final SStat before = posix.stat(file.toString(), true);

		// Owner and group are set to the values just read, so the file keeps its owner and only
		// the command line is under test; the test passes as long as no exception is thrown.
		posix.chown(file.toString(), before.getUserName(), before.getGroupName(), true);

		assertEquals(jna.getEffectiveUserId(), posix.getEffectiveUserId());
		assertEquals(jna.getEffectiveGroupId(), posix.getEffectiveGroupId());
	}

	@Test
	void statFollowsALinkOnlyWhenAsked(@TempDir Path dir) throws Exception {
		final Path file = Files.write(dir.resolve("f"), new byte[7]);
		final Path link = Files.createSymbolicLink(dir.resolve("l"), file);

		final PosixExternalUnix posix = new PosixExternalUnix();
		final SStat followed = posix.stat(link.toString(), true);

		assertEquals(SStat.S_IFREG, followed.getMode() & SStat.S_IFMT);
		assertEquals(7, followed.getSize());
		// With follow set to false the link itself is examined, so the type bits read S_IFLNK
		// instead of the target's S_IFREG.
		assertEquals(SStat.S_IFLNK, posix.stat(link.toString(), false).getMode() & SStat.S_IFMT);
	}

	/**
	 * A device whose name holds digits, as loop0, nvme0n1 or mmcblk0 do.
	 */
	@Test
	void sizeOfADeviceWithDigitsInItsName() throws Exception {
		final String[] devices = new File("/sys/block").list((d, name) -> name.matches(".*\\d.*"));
		Assumptions.assumeTrue(devices != null && devices.length > 0, "no such device here");
		// /sys/block/<dev>/size counts 512-byte sectors whatever the device's own block size,
		// hence the multiplication below: for example 2097152 sectors give 1073741824 bytes.
		final long blocks = Long.parseLong(new String(Files.readAllBytes(Path.of("/sys/block", devices[0], "size"))).trim());

		assertEquals(blocks * 512L, PosixExternalUnix.getBlockDeviceSize("/dev/" + devices[0]));
	}
}
