/*
 * Adapts a Runnable to a dialog dismiss listener: each time the dialog is dismissed, the stored
 * action runs and the dialog argument is ignored.
 */
package app;

import android.content.DialogInterface;

public final class DismissRunnableListener implements android.content.DialogInterface.OnDismissListener {
  public final Runnable action;

  public DismissRunnableListener(Runnable runnable) {
    this.action = runnable;
  }

  @Override  // android.content.DialogInterface$OnDismissListener
  public final void onDismiss(DialogInterface dialogInterface) {
    this.action.run();
  }
}
