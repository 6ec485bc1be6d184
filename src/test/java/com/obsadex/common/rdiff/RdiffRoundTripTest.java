/*
 * Builds a 1 MiB basis and a changed copy, then runs signature, delta and patch and checks that
 * the patched output equals the changed bytes. This is done first with in-memory streams, then
 * with the file commands. The delta must stay under a fiftieth of the changed size, which shows
 * most of the file was matched against the basis. Further tests load a generated signature into
 * the Java Signature class and check that a corrupt delta or signature is refused, with its result
 * code in the message.
 */
package com.obsadex.common.rdiff;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.rdiff.implementation.RdiffDeltaStream;
import com.obsadex.common.rdiff.implementation.RdiffPatch;
import com.obsadex.common.rdiff.implementation.RdiffSignatureStream;
import com.obsadex.common.rdiff.implementation.java.Signature;

// Signature -> delta -> patch of a file changed in a few places, through the streams the backup
// readers use and through the commands with the library; and the refusal of a corrupt delta.
class RdiffRoundTripTest {

	@TempDir
	Path dir;

	/**
	 * The generator is seeded, so every call returns the same bytes. commandsRoundTrip depends on
	 * that, since it derives changed from one call and writes the basis from another.
	 */
	private static byte[] basis() {
		final byte[] b = new byte[1 << 20];
		new Random(7).nextBytes(b);
		return b;
	}

	/**
	 * Makes three edits on a copy grown by 1000 zero bytes. Bit 0 of byte 10 flips, the 13 bytes
	 * at offset 400000 are overwritten with the text, and the middle byte, 524288, is XORed with
	 * 0x55.
	 */
	private static byte[] changed(final byte[] basis) {
		final byte[] c = Arrays.copyOf(basis, basis.length + 1000);
		c[10] ^= 1;
		System.arraycopy("inserted text".getBytes(), 0, c, 400000, 13);
		c[basis.length / 2] ^= 0x55;
		return c;
	}

	/**
	 * Reads to the end of the stream and closes it. Errors the stream raises while it is read
	 * reach the caller, which corruptSignatureRefused relies on.
	 */
	private static byte[] readAll(final InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	@Test
	void streamsRoundTrip() throws IOException {
		final byte[] basis = basis();
		final byte[] changed = changed(basis);
		final Path basisFile = Files.write(dir.resolve("basis"), basis);

		final ByteArrayOutputStream sigCopy = new ByteArrayOutputStream();
		// The signature stream both returns the signature and copies it to sigCopy. With 2048-byte
		// blocks the 1 MiB basis gives 512 blocks, so the expected length is 12 plus 12 bytes per
		// block, 6156.
		final byte[] sig = readAll(new RdiffSignatureStream(new ByteArrayInputStream(basis), sigCopy, 2048, 8));
		assertArrayEquals(sig, sigCopy.toByteArray());
		assertEquals(12 + 512 * 12, sig.length);

		final byte[] delta = readAll(new RdiffDeltaStream(new ByteArrayInputStream(sig), sig.length, new ByteArrayInputStream(changed)));
		// changed is 1049576 bytes long, so the delta must be under 20991 bytes.
		assertTrue(delta.length < changed.length / 50, "delta of " + delta.length + " bytes");

		final ByteArrayOutputStream patched = new ByteArrayOutputStream();
		// The basis is opened as a file for the patch, while the delta and the output stay in
		// memory.
		try (RAFileInputStream basisIn = new RAFileInputStream(basisFile.toFile())) {
			RdiffPatch.applyPatch(basisIn, new ByteArrayInputStream(delta), patched, null);
		}
		assertArrayEquals(changed, patched.toByteArray());
	}

	@Test
	void commandsRoundTrip() throws IOException {
		final byte[] changed = changed(basis());
		final String basisPath = Files.write(dir.resolve("basis"), basis()).toString();
		final String changedPath = Files.write(dir.resolve("changed"), changed).toString();
		final SignatureFile sig = SignatureFile.define(dir.resolve("sig").toString());
		final DeltaFile delta = DeltaFile.define(dir.toString(), "dlt", false);
		final String outPath = dir.resolve("out").toString();

		// The commands use the same block size and strong sum length as the stream test, and each
		// returns a result whose isSuccess is checked.
		assertTrue(CreateSignatureCommand.execute(basisPath, sig, 2048, 8, false, null).isSuccess());
		assertTrue(CreateDeltaCommand.execute(sig, changedPath, delta, false, null).isSuccess());
		assertTrue(new File(delta.getPath()).length() < changed.length / 50);
		assertTrue(CreatePatchCommand.execute(basisPath, delta, PatchFile.define(outPath), false, null).isSuccess());
		assertArrayEquals(changed, Files.readAllBytes(Path.of(outPath)));
	}

	@Test
	void signatureLoadsIntoTheBasicJavaLoader() throws IOException {
		final File sig = dir.resolve("sig").toFile();
		Signature.generateSignature(Files.write(dir.resolve("basis"), basis()).toFile(), sig, null);

		final Signature loaded = new Signature(2);
		// loadFromFile reports success as a boolean, and the strong sum length it reads back is 8.
		assertTrue(loaded.loadFromFile(sig));
		assertEquals(8, loaded.getStrongSumLen());
	}

	@Test
	void corruptDeltaRefused() throws IOException {
		final String basisPath = Files.write(dir.resolve("basis"), basis()).toString();
		// Delta magic, a 3-byte literal, then the reserved opcode 0x55.
		final byte[] corrupt = { 0x72, 0x73, 0x02, 0x36, 3, 'a', 'b', 'c', 0x55, 0 };
		final DeltaFile delta = DeltaFile.define(dir.toString(), "dlt", false);
		Files.write(Path.of(delta.getPath()), corrupt);

		// Given a corrupt delta, the command returns IO_ERROR, and its error message carries the
		// CORRUPT code in parentheses.
		final RdiffCommandResult r = CreatePatchCommand.execute(basisPath, delta, PatchFile.define(dir.resolve("out").toString()), false, null);
		assertEquals(CRdiffCommandResult.IO_ERROR, r.getResult());
		assertTrue(r.getCommandError().getMessage().contains("(" + CRdiffCommandResult.CORRUPT + ")"));

		// A delta that ends before its END command.
		try (RAFileInputStream basisIn = new RAFileInputStream(basisPath)) {
			// Called directly, applyPatch fails with an IOException whose message carries
			// INPUT_ENDED.
			final IOException e = assertThrows(IOException.class, () -> RdiffPatch.applyPatch(basisIn,
				new ByteArrayInputStream(Arrays.copyOf(corrupt, 6)), new ByteArrayOutputStream(), null));
			assertTrue(e.getMessage().contains("(" + CRdiffCommandResult.INPUT_ENDED + ")"));
		}
	}

	@Test
	void corruptSignatureRefused() throws IOException {
		final byte[] sig = { 0x72, 0x73, 0x01, 0x47, 0, 0, 8, 0, 0, 0, 0, 32 };
		// Constructing the delta stream must not fail; the bad signature is detected only once the
		// stream is read, inside assertThrows.
		final RdiffDeltaStream delta = new RdiffDeltaStream(new ByteArrayInputStream(sig), sig.length, new ByteArrayInputStream(new byte[100]));
		final IOException e = assertThrows(IOException.class, () -> readAll(delta));
		assertTrue(e.getMessage().contains("(" + CRdiffCommandResult.BAD_MAGIC + ")"), e.getMessage());
	}
}
