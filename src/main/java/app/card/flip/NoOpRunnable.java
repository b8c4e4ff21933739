package app.card.flip;

/**
 * Stateless no-op. A single shared instance is enough because run has no effect.
 */
public final class NoOpRunnable implements Runnable {

    public final static NoOpRunnable instance = new NoOpRunnable();
    public final void run() {
    }
}
