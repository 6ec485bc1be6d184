package com.obsadex.common.utils.system.posix.external;

import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.jna.linux.PosixJNALinux;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

		posix.chown(file.toString(), before.getUserName(), before.getGroupName(), true);

		assertEquals(jna.getEffectiveUserId(), posix.getEffectiveUserId());
		assertEquals(jna.getEffectiveGroupId(), posix.getEffectiveGroupId());
	}
}
