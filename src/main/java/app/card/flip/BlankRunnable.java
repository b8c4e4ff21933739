/*
 * Provides one shared Runnable whose run does nothing, for callbacks that need no action.
 */
package app.card.flip;

public final class BlankRunnable implements Runnable {

    public final static BlankRunnable instance = new BlankRunnable();
    public final void run() {
    }
}
