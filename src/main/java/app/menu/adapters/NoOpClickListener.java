/*
 * A click listener that ignores every click. It is shared through a single INSTANCE and serves as
 * the store button's action in StorePagerAdapter.
 */
package app.menu.adapters;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
