package com.obsadex.fx.tools.test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keyboard for the console programs under test: lines typed by the test arrive on System.in one
 * byte at a time, and a read waits for the next line like a terminal does.
 */
public final class ConsoleInput extends InputStream {
    private final LinkedBlockingQueue<Integer> bytes = new LinkedBlockingQueue<>();

    public void type(String text) {
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) bytes.add(b & 0xFF);
    }

    @Override
    public int read() {
        try {
            return bytes.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Waits for the first byte only, then hands over what was typed so far, as a terminal does. */
    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0) return 0;
        int n = 0;
        b[off + n++] = (byte) read();
        Integer next;
        while (n < len && (next = bytes.poll()) != null) b[off + n++] = next.byteValue();
        return n;
    }
}
