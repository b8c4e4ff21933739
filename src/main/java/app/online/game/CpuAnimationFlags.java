/*
 * Two global flags shared by the CPU game's power-up animations.
 */
package app.online.game;

public final class CpuAnimationFlags {

    public static boolean frozen = false;

    public static boolean sopitaActive = false;
}
