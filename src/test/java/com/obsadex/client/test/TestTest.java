package com.obsadex.client.test;

import com.obsadex.common.websockets.MessageText;
import com.obsadex.stubs.server.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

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
        AgentConsole agent = new AgentConsole();
        try {
            server.createAccount("test1234", "CHANGE_ME");
            agent.start(server, "test1234", "test-pc.example", null);

            Path folder = Files.createDirectories(dir.resolve("shared"));
            Files.createDirectory(folder.resolve("sub"));
            Files.write(folder.resolve("a.txt"), new byte[] { 1 });
            HashMap<String, String> params = new HashMap<>();
            params.put("root", folder.toString());
            // The folder holds the subfolder sub and the file a.txt, and the reply is checked for
            // both names.
            MessageText reply = server.sendCommand("test1234", "test-pc.example", "GetFileFolder", params, 60);

            // The message doubles as the failure text, so a refused command shows why it was
            // refused.
            assertNull(reply.exceptionMessage, reply.exceptionMessage);
            assertTrue(reply.functionReturn.contains("a.txt") && reply.functionReturn.contains("sub"), reply.functionReturn);

            assertTrue(agent.stop(), "agent did not stop on Enter");
            assertNull(agent.failure.get());
        } finally {
            agent.close();
            server.stop();
        }
    }
}
