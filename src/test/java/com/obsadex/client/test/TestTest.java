package com.obsadex.client.test;

import com.obsadex.common.websockets.MessageText;
import com.obsadex.fx.tools.test.ConsoleInput;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent console against the stand-in server started in-process: session, host, cache, client
 * service, remote management and web socket, a command answered over it, then a clean stop on
 * Enter.
 */
class TestTest {
    @TempDir
    Path dir;

    @Test
    void answersAnOperatorCommandOverItsWebSocketAndStopsOnEnter() throws Throwable {
        StandInServer server = new StandInServer(0, dir.resolve("server").toFile()).start();
        InputStream in = System.in;
        ConsoleInput keyboard = new ConsoleInput();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        try {
            server.createAccount("test1234", "CHANGE_ME");
            System.setProperty("obsadex.server", server.repositoryAddress());
            System.setIn(keyboard);
            Thread agent = new Thread(() -> {
                try {
                    com.obsadex.client.test.Test.main(new String[0]);
                } catch (Throwable e) {
                    failure.set(e);
                }
            });
            agent.start();
            long end = System.currentTimeMillis() + 120_000;
            while (!server.isConnected("test1234", "test-pc.example") && agent.isAlive() && System.currentTimeMillis() < end) Thread.sleep(100);
            assertTrue(server.isConnected("test1234", "test-pc.example"), "agent did not connect: " + failure.get());

            Path folder = Files.createDirectories(dir.resolve("shared"));
            Files.createDirectory(folder.resolve("sub"));
            Files.write(folder.resolve("a.txt"), new byte[] { 1 });
            HashMap<String, String> params = new HashMap<>();
            params.put("root", folder.toString());
            MessageText reply = server.sendCommand("test1234", "test-pc.example", "GetFileFolder", params, 60);

            assertNull(reply.exceptionMessage, reply.exceptionMessage);
            assertTrue(reply.functionReturn.contains("a.txt") && reply.functionReturn.contains("sub"), reply.functionReturn);

            keyboard.type("\n");
            agent.join(60_000);
            assertFalse(agent.isAlive(), "agent did not stop on Enter");
            assertNull(failure.get());
        } finally {
            System.setIn(in);
            System.clearProperty("obsadex.server");
            server.stop();
        }
    }
}
