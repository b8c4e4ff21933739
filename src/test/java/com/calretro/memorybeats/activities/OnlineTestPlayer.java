package com.calretro.memorybeats.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;

import app.SocketConnector;

/**
 * Test support for the online tests: another player on a plain socket.io client, connected to
 * the game-server stand-in, with the events it receives queued by name; and a wait that keeps
 * the app's main looper running.
 */
public final class OnlineTestPlayer {
    public final Socket socket;
    private final ConcurrentHashMap<String, BlockingQueue<Object>> received = new ConcurrentHashMap<>();

    /** Closes the test's other players and the app's socket, so that the next test connects afresh. */
    public static void closeAll(List<OnlineTestPlayer> others) {
        for (OnlineTestPlayer other : others) {
            other.close();
        }
        SocketConnector.activity = null;
        Socket socket = SocketConnector.socket;
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        SocketConnector.socket = null;
        GameOnlineActivity.isRunning = false;
    }

    public OnlineTestPlayer(String... events) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        socket = IO.socket(RuntimeEnvironment.getApplication().getString(R.string.socket_server_url), options);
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
