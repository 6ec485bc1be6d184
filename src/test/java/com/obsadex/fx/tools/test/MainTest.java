package com.obsadex.fx.tools.test;

import com.obsadex.stubs.server.Operator;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Console menu entry 0 (sign in, hosts with disk images, their versions) against the stand-in
 * server started in-process.
 */
class MainTest {
    @TempDir
    Path dir;

    private StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        // Each test gets an empty server with the single account rescue/secret, under its own temp
        // directory.
        server = new StandInServer(0, dir.resolve("server").toFile()).start();
        server.createAccount("rescue", "secret");
        // The property is cleared after each test, since system properties outlive a test in this
        // JVM.
        System.setProperty("obsadex.server", server.repositoryAddress());
    }

    @AfterEach
    void stopServer() throws Exception {
        System.clearProperty("obsadex.server");
        server.stop();
    }

    /** Runs the menu with the given typing until the output shows the marker, then quits. */
    private static String runMenu(String typed, String marker) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush is on, so printed text is in the buffer at once, which the polling loop below
        // relies on.
        PrintStream capture = new PrintStream(buffer, true, "UTF-8");
        ConsoleInput keyboard = new ConsoleInput();
        System.setIn(keyboard);
        System.setOut(capture);
        // Errors go to the same buffer, so error messages can be matched together with the menu
        // text.
        System.setErr(capture);
        try {
            // The menu runs on its own thread because it blocks reading the keyboard, while this
            // thread watches the output.
            Thread menu = new Thread(() -> Main.main(new String[0]));
            menu.start();
            // All answers are queued before the menu asks; ConsoleInput hands them over as the
            // reads arrive.
            keyboard.type(typed);
            // Waits at most 120 seconds for the marker; if it never appears, the test goes on and
            // its assertions fail on what was captured.
            long end = System.currentTimeMillis() + 120_000;
            while (!buffer.toString("UTF-8").contains(marker) && System.currentTimeMillis() < end) Thread.sleep(100);
            // An extra 500 ms lets lines printed right after the marker reach the buffer before
            // quitting.
            Thread.sleep(500);
            keyboard.type("q\n");
            // Waits at most 30 seconds for the menu to end; the captured output is returned either
            // way.
            menu.join(30_000);
            return buffer.toString("UTF-8");
        } finally {
            // Restores the real streams even when waiting throws, so later tests print normally.
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    void listsTheHostsWithDiskImagesAndTheirVersions() throws Exception {
        Path image = dir.resolve("disk0.img");
        // 6,000,000 bytes / 1,048,576 ≈ 5.72 MB, the size the menu prints and the marker that ends
        // the wait.
        byte[] data = new byte[6_000_000];
        new Random(1).nextBytes(data);
        Files.write(image, data);
        Operator.putImage(server.repositoryAddress(), "rescue", "secret", "rescue-pc", image.toFile());

        // Types menu entry 0, the user, the password, then an empty line.
        String shown = runMenu("0\nrescue\nsecret\n\n", " 5.72 MB");

        assertTrue(shown.contains("Checking Xopero connection: OK"), shown);
        assertTrue(shown.contains("Hosts with disc images: 1\n* rescue-pc\n"), shown);
        // A version line is an indented 36-character id of hex digits and dashes followed by the
        // size; exactly one should appear for the single upload.
        Matcher versions = Pattern.compile("\n    \\* [0-9a-f-]{36} 5\\.72 MB").matcher(shown);
        int count = 0;
        while (versions.find()) count++;
        assertEquals(1, count, shown);
    }

    @Test
    void refusesAWrongPasswordWithTheClientsError() throws Exception {
        String shown = runMenu("0\nrescue\nwrong\n\n", "Checking Xopero connection (E)");

        // The client's error code is expected right after the label of the failed connection
        // check.
        assertTrue(shown.contains("Checking Xopero connection (E): 60F0000E1000"), shown);
    }
}
