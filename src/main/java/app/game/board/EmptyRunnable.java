/*
 * Shared Runnable whose run does nothing, for callers that need a no-op action.
 */
package app.game.board;

public final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable instance = new EmptyRunnable();

    public final void run() {
    }
}
