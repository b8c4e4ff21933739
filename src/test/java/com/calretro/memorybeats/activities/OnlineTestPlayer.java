package com.calretro.memorybeats.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Test support for the online tests: another player on a plain socket.io client, connected to
 * the game-server stand-in, with the events it receives queued by name; and a wait that keeps
 * the app's main looper running.
 */
public final class OnlineTestPlayer {
    public static final String SERVER = "http://127.0.0.1:3000";

    public final Socket socket;
    private final ConcurrentHashMap<String, BlockingQueue<Object>> received = new ConcurrentHashMap<>();

    public OnlineTestPlayer(String... events) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        socket = IO.socket(SERVER, options);
        for (String event : events) {
            BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
            received.put(event, queue);
            socket.on(event, args -> queue.add(args.length > 0 ? args[0] : ""));
        }
        socket.connect();
        waitFor(socket::connected, 10_000);
    }

    /** The next payload of the event, waiting while the app's main looper runs. */
    public Object next(String event) throws InterruptedException {
        BlockingQueue<Object> queue = received.get(event);
        for (int i = 0; i < 500; i++) {
            Object value = queue.poll(20, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("no " + event + " event");
    }

    public void close() {
        socket.off();
        socket.disconnect();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
