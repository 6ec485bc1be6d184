package com.obsadex.client.test;

import com.obsadex.client.filesystem.FilesLibrary;
import com.obsadex.fx.tools.test.ConsoleInput;
import com.obsadex.stubs.server.StandInServer;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent console (client.test.Test.main) run in-process against a stand-in server, with a keyboard the test types at.
 * close() gives back System.in, the server setting and the files library's folder.
 */
final class AgentConsole implements AutoCloseable {
    final ConsoleInput keyboard = new ConsoleInput();
    final AtomicReference<Throwable> failure = new AtomicReference<>();
    private final InputStream in = System.in;
    private String files;
    private boolean ownFolder;
    private Thread agent;

    /** Starts it (its files library, and with it the repository cache, in agentFolder unless null) and waits for its web socket. */
    void start(StandInServer server, String user, String host, Path agentFolder) throws Exception {
        System.setProperty("obsadex.server", server.repositoryAddress());
        if (agentFolder != null) {
            files = FilesLibrary.getDefault().getTempDir();
            ownFolder = true;
            FilesLibrary.getDefault().setTempDir(agentFolder.toString());
        }
        System.setIn(keyboard);
        agent = new Thread(() -> {
            try {
                Test.main(new String[0]);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        agent.start();
        long end = System.currentTimeMillis() + 120_000;
        while (!server.isConnected(user, host) && agent.isAlive() && System.currentTimeMillis() < end) Thread.sleep(100);
        assertTrue(server.isConnected(user, host), "agent did not connect: " + failure.get());
    }

    /** Enter, as its user stops it; true when it has stopped. */
    boolean stop() throws InterruptedException {
        keyboard.type("\n");
        agent.join(60_000);
        return !agent.isAlive();
    }

    @Override
    public void close() throws Exception {
        System.setIn(in);
        System.clearProperty("obsadex.server");
        if (ownFolder) FilesLibrary.getDefault().setTempDir(files);
    }
}
