/*
 * Marks a lifecycle owner that also exposes an OnBackPressedDispatcher through b.
 */
package q.a;

import androidx.activity.OnBackPressedDispatcher;

import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedDispatcherOwner extends LifecycleOwner {
    OnBackPressedDispatcher b();
}
