/*
 * Shared Runnable whose run does nothing, for callers that need a no-op action.
 */
package app.game.board;

public final class NoopRunnable implements java.lang.Runnable {
    public static final NoopRunnable instance = new NoopRunnable();

    public final void run() {
    }
}
