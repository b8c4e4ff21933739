/*
 * One global flag that, when true, stops the online game's wobble.
 */
package app.online.game;

public final class OnlineAnimationFlags {
    public static boolean animating = false;
}
