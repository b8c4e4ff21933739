package app.card.flip;

import android.app.Dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Only one tracked dialog exists at a time. Each dialog runnable dismisses the held one before
 * replacing it, and back actions reset the slot to null.
 */
public final class DialogHolder {

    public static final class DialogHolderCompanion {

        public DialogHolderCompanion(DefaultConstructorMarker marker) {
        }
    }

    public final static DialogHolderCompanion Companion = new DialogHolderCompanion(null);


    // Dialog currently shown by the maintenance and connection screens
    public static Dialog currentDialog;

}
