/*
 * Shared do-nothing Runnable; ExitRestartDialogs uses it as the default cancel action.
 */
package app.card.flip;

public final class EmptyRunnable implements Runnable {

    public final static EmptyRunnable instance = new EmptyRunnable();
    public final void run() {
    }
}
