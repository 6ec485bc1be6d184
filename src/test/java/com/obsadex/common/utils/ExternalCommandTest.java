package com.obsadex.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ExternalCommandTest {

	@Test
	void commandWritingMuchToStderrBeforeStdoutEnds() {
		// more on stderr than a pipe holds, then stdout; both are captured and the call returns
		final ExternalCommand.Result r = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> ExternalCommand.execute(
			new String[] { "sh", "-c", "head -c 300000 /dev/zero | tr '\\0' e >&2; echo done" }, null, null, null, true));
		assertNull(r.getException());
		assertTrue(r.isSuccess());
		assertEquals("done", r.getOutput());
		assertEquals(300000, r.getError().length());
	}
}
